/*
 * Resets a password by phone in two stages, inside a ThemedActivity that is started for result.
 * First the user enters a phone number; a country dialing prefix is pre-filled from the device
 * country or picked in PhoneCodeChooserFragment. Sending a code, or pressing continue, requests an
 * SMS code for the prefix plus the number. Once that request succeeds, mCodeIsSent turns continue
 * into the reset step. That step checks that both passwords match, that the code has 4 characters
 * and that the password is not empty, then sends them. On success the password and the full phone
 * number go back to the caller as result extras.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ThemedActivity;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ForgotPasswordRequest;
import com.lannoren.appmakerstorenative.data.network.request.ResetPasswordRequest;
import com.lannoren.appmakerstorenative.data.realm.Country;
import com.lannoren.appmakerstorenative.utils.KeyboardUtil;
import com.lannoren.appmakerstorenative.utils.METMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.realm.Case;

public class RestorePasswordByPhoneFragment extends BaseAppFragment implements View.OnClickListener {

    /**
     * Result extra keys under which the caller receives the new password and the full phone
     * number.
     */
    public static final String EXTRA_PASSWORD = "extra_password";
    public static final String EXTRA_PHONE = "extra_phone";
    public static final int REQUEST_CODE = 51;

    /**
     * Length of the SMS code; PhoneConfirmFragment uses the same value for its code field.
     */
    public static final int CODE_LENGTH = 4;

    private MaterialEditText etPhone, etCode, etPassword, etConfirmPassword;
    private Button btnSendCode;
    private LinearLayout llSendAgain;

    private CountDownTimer mTimer;
    private TextView tvCountDown, tvPhoneCode;
    /**
     * Dialing prefix placed before the typed number; it stays null when neither the device country
     * nor the chooser supplied one.
     */
    private String mCurrentPhoneCode;
    /**
     * Set once a code request succeeds and decides whether continue requests a code or resets the
     * password; nothing in this class sets it back to false.
     */
    private boolean mCodeIsSent;

    public static RestorePasswordByPhoneFragment newInstance() {
        Bundle args = new Bundle();

        RestorePasswordByPhoneFragment fragment = new RestorePasswordByPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void startInActivityForResult(Fragment fragment, int request) {
        fragment.startActivityForResult(ThemedActivity.Companion.getStartIntent(fragment.getActivity(), RestorePasswordByPhoneFragment.class.getName(), Bundle.EMPTY), request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forgot_with_phone, container, false);
        tvPhoneCode = view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.tvPhoneCode);
        tvCountDown = view.findViewById(R.id.tvCountDown);

        etPhone = view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.etPhone);
        etCode = view.findViewById(R.id.etCode);
        etPassword = view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.etPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);

        btnSendCode = view.findViewById(R.id.btnSendCode);
        llSendAgain = view.findViewById(R.id.llSendAgain);

        btnSendCode.setOnClickListener(this);
        tvPhoneCode.setOnClickListener(this);

        view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.btnContinue).setOnClickListener(this);

        // One validator instance serves both fields. etConfirmPassword gets none, because continue
        // only needs it to equal etPassword.
        METMassValidator.EmptyValidator emptyValidator = new METMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        etPhone.addValidator(emptyValidator);
        etPassword.addValidator(emptyValidator);

        etCode.addValidator(new METMassValidator.LengthValidator(getString(R.string.formvalidations_length_min, CODE_LENGTH),
                CODE_LENGTH));
        // The filter stops typing past 4 characters and the length validator above rejects fewer,
        // so only exactly 4 characters pass.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});

        // Runs after tvPhoneCode is found, since it may write the prefix into that view.
        initCountries();

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.lannoren.appKittenDAmourRadio.R.id.tvPhoneCode) {
            // The chooser's answer arrives in onActivityResult with
            // PhoneCodeChooserFragment.REQUEST_CODE.
            PhoneCodeChooserFragment.Companion.startInActivityForResult(this);
        } else if (id == com.lannoren.appKittenDAmourRadio.R.id.btnContinue) {
            processContinueButton();
        } else if (id == R.id.btnSendCode) {
            // Resending takes the same path as the first request, so a successful resend restarts
            // the countdown.
            validatePhoneAndRequestCode();
        }
    }

    private void validatePhoneAndRequestCode() {
        if (etPhone.validate()) {
            requestConfirmationCode();
        }
    }

    private void processContinueButton() {
        if (mCodeIsSent) {
            // The match is checked before validation, so two empty passwords pass here and then
            // fail the empty validator on etPassword.
            if (etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                // && short-circuits: when the code fails, the password field is not validated and
                // shows no error yet.
                if (etCode.validate() && etPassword.validate()) {
                    resetPassword();
                }

            } else {
                Toaster.showError(getActivity(), R.string.passwords_do_not_match);
            }
        } else {
            // Before any code has been sent, continue behaves like the send-code button.
            validatePhoneAndRequestCode();
        }
    }

    private void resetPassword() {
        final String password = etPassword.getText().toString();
        final String code = etCode.getText().toString();
        // The full phone is built once, so the same string is sent in the request and returned to
        // the caller.
        final String phone = getFullPhone();
        getSpiceManager().execute(new ResetPasswordRequest(password, code, phone), new BaseErrorRequestListener<Void>(getActivity()) {
            @Override
            public void onRequestSuccess(Void aVoid) {
                KeyboardUtil.hide(RestorePasswordByPhoneFragment.this.getView());

                Intent intent = new Intent();
                intent.putExtra(EXTRA_PASSWORD, password);
                intent.putExtra(EXTRA_PHONE, phone);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // result of PhoneCodeChooserFragment
            if (requestCode == PhoneCodeChooserFragment.REQUEST_CODE) {
                // An empty or missing prefix resets the label to its default text.
                // mCurrentPhoneCode keeps that empty value, so getFullPhone adds nothing for it.
                mCurrentPhoneCode = data.getStringExtra(PhoneCodeChooserFragment.ARG_PHONE_CODE);
                if (!TextUtils.isEmpty(mCurrentPhoneCode)) {
                    tvPhoneCode.setText(mCurrentPhoneCode);
                } else {
                    tvPhoneCode.setText(R.string.code);
                }
            }
        }
    }

    private void initCountries() {
        final String deviceCountryIso = PhoneCodeChooserFragment.Companion.getDeviceCountryIso(getActivity());
        if (!TextUtils.isEmpty(deviceCountryIso)) {
            // Matches the device ISO code to Country.iso2 case-insensitively, so "gb" finds a
            // record stored as "GB".
            final Country country = getRealm().where(Country.class)
                    .equalTo("iso2", deviceCountryIso, Case.INSENSITIVE)
                    .findFirst();
            // When no country matches, mCurrentPhoneCode stays null and the label keeps its layout
            // text.
            if (country != null) {
                mCurrentPhoneCode = country.getPhoneCode();
                if (!TextUtils.isEmpty(mCurrentPhoneCode)) {
                    tvPhoneCode.setText(mCurrentPhoneCode);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.password_reset));
    }

    private String getFullPhone() {
        // Plain concatenation with no separator: prefix "+44" and typed "7700900123" give
        // "+447700900123", and a null prefix yields only the typed number.
        String fullPhone = "";
        if (mCurrentPhoneCode != null) {
            fullPhone += mCurrentPhoneCode;
        }
        fullPhone += etPhone.getText().toString();
        return fullPhone;
    }

    private void requestConfirmationCode() {
        getSpiceManager().execute(new ForgotPasswordRequest(1, getFullPhone()), new BaseErrorRequestListener<Void>(getActivity()) {
            @Override
            public void onRequestSuccess(Void aVoid) {
                processSuccessCodeRetrieval();
            }
        });
    }

    private void processSuccessCodeRetrieval() {
        mCodeIsSent = true;
        // The code field, the password fields and the resend row are made visible only after a
        // successful request.
        llSendAgain.setVisibility(View.VISIBLE);
        etCode.setVisibility(View.VISIBLE);
        etPassword.setVisibility(View.VISIBLE);
        etConfirmPassword.setVisibility(View.VISIBLE);

        runTimer();
    }

    private void runTimer() {
        // The resend button stays disabled for 60 seconds, so through it a code can be requested
        // at most once a minute.
        btnSendCode.setEnabled(false);
        tvCountDown.setVisibility(View.VISIBLE);
        setCountDownText(60);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 30999 ms left shows 30.
                setCountDownText((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can outlive the fragment's attachment, and this guard keeps it from
                // touching the views once the fragment is detached.
                if (isAdded()) {
                    btnSendCode.setEnabled(true);
                    tvCountDown.setVisibility(View.GONE);
                }
            }
        };
        mTimer.start();
    }

    private void setCountDownText(int timeLeft) {
        // getString needs an attached fragment, so ticks that arrive after detach are ignored.
        if (isAdded())
            tvCountDown.setText(getString(R.string.it_takes_some_time_to_deliver_a_message, timeLeft));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish once the fragment is destroyed.
        if (mTimer != null)
            mTimer.cancel();
    }
}
