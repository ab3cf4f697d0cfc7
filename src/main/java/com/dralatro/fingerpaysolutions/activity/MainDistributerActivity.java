package com.dralatro.fingerpaysolutions.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MainDistributerActivity extends AppCompatActivity {
}
