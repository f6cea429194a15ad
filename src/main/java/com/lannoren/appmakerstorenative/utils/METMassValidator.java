/*
 * Two checks for text fields. One rejects empty or whitespace-only text; the other rejects text
 * shorter than a set minimum.
 */
package com.lannoren.appmakerstorenative.utils;

import androidx.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Validators for MaterialEditText fields.
 */
public class METMassValidator {

    public static class EmptyValidator extends METValidator {
        public EmptyValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // Trimming means text of only spaces fails even when isEmpty is false.
            return !isEmpty && text.toString().trim().length() > 0;
        }
    }

    public static class LengthValidator extends METValidator {
        private final int minLength;

        public LengthValidator(String errorMessage, int minLength) {
            super(errorMessage);
            this.minLength = minLength;
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // Counts the raw characters, spaces included, so "ab " passes a minimum of 3. A
            // minimum of 0 lets any text pass.
            return text.length() >= minLength;
        }
    }
}
