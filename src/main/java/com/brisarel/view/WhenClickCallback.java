package com.brisarel.view;

public interface WhenClickCallback {

    boolean performClick(int position);

    void doneClick();

    int getState();
}
