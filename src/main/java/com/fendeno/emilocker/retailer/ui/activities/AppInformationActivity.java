/*
 * Shows the app information screen with a toolbar and, when a brand name is configured, a "Made
 * by" credit line.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.BrandConfig;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.retailer.R;

public class AppInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        ActivityInitializer.setupWindow(this);
        ActionBarHelper.setupToolbar(this, getResources().getString(R.string.app_info));

        // Credit line with the configured brand name, falling back to the default.
        String brand = BrandConfig.getBrandName(this, "Acme Studio");
        if (brand != null && !brand.trim().isEmpty()) {
            android.widget.TextView tvMadeBy = findViewById(R.id.tvMadeBy);
            // A layout without tvMadeBy simply skips the credit line.
            if (tvMadeBy != null) tvMadeBy.setText("Made by " + brand);
        }
    }
}
