package com.pelbeza.android.net;

/** Registration fields the server checks while the user types. */
public enum ValidationField {
    USERNAME
}
