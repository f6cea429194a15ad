/*
 * Confirms a phone number with an SMS code, shown inside a ThemedActivity that is started for
 * result. A 60-second countdown starts as soon as the view exists and again on each resend, and it
 * keeps the resend button disabled until it ends. Continue checks that the code is 4 characters
 * long and sends it. On success the activity finishes with RESULT_OK for the caller that used
 * REQUEST_CODE.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ThemedActivity;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ConfirmUserSmsRequest;
import com.lannoren.appmakerstorenative.data.network.request.GetNewSmsCodeRequest;
import com.lannoren.appmakerstorenative.utils.CustomAppVerifier;
import com.lannoren.appmakerstorenative.utils.KeyboardUtil;
import com.lannoren.appmakerstorenative.utils.METMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.ThemedEditText;

public class PhoneConfirmFragment extends BaseAppFragment implements View.OnClickListener {
    /**
     * Request code the caller sees in onActivityResult when this screen finishes.
     */
    public static final int REQUEST_CODE = 52;

    private CountDownTimer mTimer;
    private TextView tvCountDown;
    private ThemedEditText etCode;
    private Button btnSendCode;

    public static PhoneConfirmFragment newInstance() {
        Bundle args = new Bundle();

        PhoneConfirmFragment fragment = new PhoneConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void startInActivityForResult(Fragment fragment) {
        // The screen opens only when this check passes; otherwise an error toast is shown and the
        // caller gets no result.
        if (CustomAppVerifier.INSTANCE.isWeGou()) {
            fragment.startActivityForResult(ThemedActivity.Companion.getStartIntent(fragment.getActivity(), PhoneConfirmFragment.class.getName(), Bundle.EMPTY), REQUEST_CODE);
        } else {
            Toaster.showError(fragment.getActivity(), R.string.error_phone_confirmation_is_not_available);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_confirm, container, false);
        tvCountDown = view.findViewById(R.id.tvCountDown);
        btnSendCode = view.findViewById(R.id.btnSendCode);
        // The Continue button id comes from the com.lannoren.appKittenDAmourRadio.R class, and
        // onClick compares against that same class.
        view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.btnContinue).setOnClickListener(this);
        btnSendCode.setOnClickListener(this);

        etCode = view.findViewById(R.id.etCode);

        // The length filter below stops input beyond the code's 4 characters. This validator
        // carries the minimum-length message for the same length.
        etCode.addValidator(new METMassValidator.LengthValidator(getString(R.string.formvalidations_length_min, RestorePasswordByPhoneFragment.CODE_LENGTH),
                RestorePasswordByPhoneFragment.CODE_LENGTH));
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(RestorePasswordByPhoneFragment.CODE_LENGTH)});
        // Started here so the resend button is disabled for the first 60 seconds after the screen
        // opens.
        runTimer();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.confirm_phone_number));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSendCode) {
            sendSmsCode();
        } else if (id == com.lannoren.appKittenDAmourRadio.R.id.btnContinue) {
            // validate() applies the length validator, so a code of fewer than 4 characters shows
            // the message and no request is sent.
            if (etCode.validate()) {
                confirmUser();
            }
        }
    }

    private void sendSmsCode() {
        // The countdown starts before the request, so the button stays disabled even if the
        // request fails. Because the button is only re-enabled in onFinish, a new timer starts
        // here only after the previous one has ended.
        runTimer();
        getSpiceManager().execute(new GetNewSmsCodeRequest(), new BaseErrorRequestListener<Void>(getActivity()) {
            @Override
            public void onRequestSuccess(Void aVoid) {
            }
        });
    }

    private void confirmUser() {
        final String code = etCode.getText().toString();
        getSpiceManager().execute(new ConfirmUserSmsRequest(code), new BaseErrorRequestListener<Void>(getActivity()) {
            @Override
            public void onRequestSuccess(Void aVoid) {
                KeyboardUtil.hide(PhoneConfirmFragment.this.getView());
                // RESULT_OK without data is the only success signal the caller receives.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    private void runTimer() {
        btnSendCode.setEnabled(false);
        tvCountDown.setVisibility(View.VISIBLE);
        // Shows the full 60 seconds before the first tick arrives.
        setCountDownText(60);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated: 59400 ms left shows 59.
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
