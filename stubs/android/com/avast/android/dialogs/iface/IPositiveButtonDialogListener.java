/*
 * Stand-in for android-styled-dialogs' IPositiveButtonDialogListener: the host activity is told
 * which dialog (by request code) had its positive button pressed.
 */
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
