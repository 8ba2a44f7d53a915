/*
 * Callback reporting a click or long click with view and position.
 */
package com.obdevo.interfaces;

import android.view.View;

public interface OnClickListener {
   public void onClick(View view,int position);
   public void onLongClick(View view,int position);
}
