package com.dralatro.fingerpaysolutions.activity;

import androidx.appcompat.app.AppCompatActivity;

public class HistoryActivity extends AppCompatActivity {
}
