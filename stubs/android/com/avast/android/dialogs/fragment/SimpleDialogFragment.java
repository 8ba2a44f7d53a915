/*
 * Stand-in for android-styled-dialogs' SimpleDialogFragment: createBuilder(...) sets title,
 * message, positive button text, cancelable and request code; show() adds a support
 * DialogFragment showing an AlertDialog. Its positive button calls the host activity's
 * IPositiveButtonDialogListener.onPositiveButtonClicked(requestCode), if the host is one.
 */
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

public class SimpleDialogFragment extends DialogFragment {

    private static final String TAG = "simple_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * The Context argument is ignored in this stub, unlike the library's builder, which keeps it
     * to read resources.
     */
    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positiveText = args.getCharSequence(ARG_POSITIVE_TEXT);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the host activity is asked in this stub, whereas the library also
                    // notifies a target fragment set on the builder.
                    if (getActivity() instanceof IPositiveButtonDialogListener) {
                        ((IPositiveButtonDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            args.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            args.putCharSequence(ARG_POSITIVE_TEXT, text);
            return this;
        }

        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            // Every show here commits allowing state loss, unlike the library, whose show()
            // commits normally and offers showAllowingStateLoss() apart.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            return fragment;
        }
    }
}
