package com.fingpay.microatmsdk;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The card SDK's transaction screen: MicroAtmFragment starts it for a result.
 */
public class MicroAtmLoginScreen extends AppCompatActivity {
}
