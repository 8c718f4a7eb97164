package com.obleto.activity;

// SKELETON: to be written.
public class EditContributorActivity extends BaseActivity {
}
