package com.smartadserver.android.library.model;

// Stand-in for the SmartAdServer SDK's loaded ad description; the placeholder ad carries nothing.
public class SASAdElement {
}
