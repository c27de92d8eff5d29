package com.calmevio.zhiputianapp.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordUtilsTest {

    @Test
    public void passwordNeedsBothDigitsAndLetters() {
        assertTrue(PasswordUtils.isDigitLetterCombination("abc12345"));
        assertFalse(PasswordUtils.isDigitLetterCombination("12345678"));
        assertFalse(PasswordUtils.isDigitLetterCombination("abcdefgh"));
    }
}
