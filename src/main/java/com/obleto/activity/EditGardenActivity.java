package com.obleto.activity;

// SKELETON: to be written.
public class EditGardenActivity extends BaseFragmentActivity {
}
