/*
 * Lists the signed-in user's addresses from the server and copies the one marked default into
 * MyPreferences as a JSON string. Loading and removing share executeService, which shows a
 * progress dialog and posts the stored user id and remember token. Its reply goes through
 * checkServerResponse, which decides what to do from the relative URL of the request. A successful
 * removal, or a RESULT_OK from the add or edit screen, triggers a fresh load instead of editing
 * the list locally. Each row's edit and remove buttons and the removal dialog's yes and no buttons
 * all report to one onClick, which tells them apart by view id or by identity.
 */
package com.obdevo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.UserAddress;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved addresses (user/get/address). The default one is marked and stored as the
 * default address; each can be edited or removed, and a new one added, through
 * ActivityAddNewAddress. The list is loaded again after every change.
 */
public class ActivityMyAddresses extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private MyPreferences mPreferences;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private CoordinatorLayout layout_main;
    private ListView list_addresses;
    private TextView txt_no_data;
    private AppCompatButton btn_add_address, btn_yes, btn_no;
    /**
     * The dialog is rebuilt on every remove tap. addressToRemove carries the tapped row's address
     * until Yes is pressed.
     */
    private Dialog dialog_remove;
    private UserAddress addressToRemove;
    /**
     * Only the English and Hindi branches set these texts; any other language value leaves them
     * null. In English the edit, remove and default labels are literals.
     */
    private String msg_loading, msg_removing, msg_no_data, msg_remove, heading_remove, title, txt_add, txt_edit,
            txt_remove, txt_default, txt_yes, txt_no, txt_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);
        mPreferences = MyPreferences.getActiveInstance(this);
        changeUiText();
        initializedToolBar();
        initializeUserInterface();
        // The list is requested right away with no connectivity check; a network error ends in
        // onServiceFailure.
        executeGetAddressService();
    }

    private void changeUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_loading = AppConstants.MSG_LOADING_ADDRESS;
            msg_removing = AppConstants.MSG_REMOVING_ADDRESS;
            msg_no_data = AppConstants.NO_DATA_TO_SHOW;
            msg_remove = AppConstants.MSG_REMOVE_ADDRESS;
            heading_remove = AppConstants.HEADING_REMOVE_ADDRESS;
            title = getResources().getString(R.string.my_address);
            txt_add = getResources().getString(R.string.add_new_address);
            txt_edit = "Edit";
            txt_remove = "Remove";
            txt_default = "Default";
            txt_yes = getResources().getString(R.string.txt_yes);
            txt_no = getResources().getString(R.string.no);
            txt_mobile = getResources().getString(R.string.mobile);
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_loading = getResources().getString(R.string.msg_wait_hn);
            msg_removing = getResources().getString(R.string.msg_wait_hn);
            msg_no_data = getResources().getString(R.string.no_data_hn);
            msg_remove = getResources().getString(R.string.msg_remove_address_hn);
            heading_remove = getResources().getString(R.string.heading_remove_address_hn);
            title = getResources().getString(R.string.my_address_hn);
            txt_add = getResources().getString(R.string.add_new_address_hn);
            txt_edit = getResources().getString(R.string.title_edit_menu_hn);
            txt_remove = getResources().getString(R.string.remove_hn);
            txt_default = getResources().getString(R.string.default_address_hn);
            txt_yes = getResources().getString(R.string.yes_hn);
            txt_no = getResources().getString(R.string.no_hn);
            txt_mobile = getResources().getString(R.string.phone_hn);
        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    private void initializeUserInterface() {
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        list_addresses = (ListView) findViewById(R.id.list_addresses);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        btn_add_address = (AppCompatButton) findViewById(R.id.btn_add_address);
        txt_no_data.setText(msg_no_data);
        btn_add_address.setText(txt_add);
        btn_add_address.setOnClickListener(this);
    }

    /** Back from ActivityAddNewAddress with a saved address: load the list again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit use the same request code, so either one reloads the list. A cancelled
        // screen returns no RESULT_OK and changes nothing.
        if (requestCode == AppConstants.REQUEST_CODE_ADD_NEW_ADDRES && resultCode == Activity.RESULT_OK)
            executeGetAddressService();
    }

    private RequestParams getRequestParameter() {
        RequestParams params = new RequestParams();
        params.put(AppConstants.KEY_USERID, mPreferences.getId());
        params.put(AppConstants.KEY_REMEMBERTOKEN, mPreferences.getRememberToken());
        return params;
    }

    private void executeGetAddressService() {
        // The relative URL is passed through to the reply handler, which uses it to tell a load
        // from a removal.
        executeService(getRequestParameter(), AppConstants.URL_GET_ADDRESSES, msg_loading);
    }

    private void executeRemoveAddressService(UserAddress address) {
        RequestParams params = getRequestParameter();
        // The address id is the only extra field. The shown list is left as it is until the server
        // confirms the removal.
        params.put(AppConstants.ADDRESS_ID, address.getId());
        executeService(params, AppConstants.URL_REMOVE_ADDRESSS, msg_removing);
    }

    private void executeService(RequestParams params, final String relativeUrl, String msg) {
        // The dialog appears before the request is sent; checkServerResponse or onServiceFailure
        // dismisses it.
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", msg);
        progressDialog.show();
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, AppConstants.BASE_URL + relativeUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onServiceFailure(throwable);
            }

            // This overload handles error bodies that are not JSON, so those failures also close
            // the dialog and show the retry message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onServiceFailure(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "RESPONSE " + response);
                if (response != null) {
                    try {
                        // The URL decides how a success is handled, so this one handler serves
                        // both loading and removal.
                        checkServerResponse(response, relativeUrl);
                    } catch (JSONException e) {
                        // A reply without the expected keys is treated like a network failure and
                        // shows the retry message.
                        onServiceFailure(e);
                    }
                } else
                    onServiceFailure(null);
            }
        });
    }

    private void onServiceFailure(Throwable throwable) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // throwable is null when the body was null; string concatenation then logs "null".
        Log.e(TAG, "ERROR " + throwable);
        Snackbar.make(layout_main, AppConstants.MSG_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
    }

    private void checkServerResponse(JSONObject response, String relativeUrl) throws JSONException {
        String code = response.getString(AppConstants.CODE);
        // Dismissed before branching, so every code closes the dialog, including codes that are
        // otherwise ignored.
        if (progressDialog != null)
            progressDialog.dismiss();

        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            // Compared with equals against the same constant that executeRemoveAddressService
            // passes in.
            if (relativeUrl.equals(AppConstants.URL_REMOVE_ADDRESSS)) {
                Toast.makeText(this, response.getString(AppConstants.MSG), Toast.LENGTH_SHORT).show();
                // The removed address is not dropped locally; a fresh load redraws the list and
                // recomputes the stored default.
                executeGetAddressService();
            } else
                populateDataOnUi(JsonResponseParser.parseGetAddressServiceResponse(response));
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            // A missing-parameter reply shows the server's message and leaves the current list
            // unchanged.
            Snackbar.make(layout_main, response.getString(AppConstants.MSG), Snackbar.LENGTH_LONG).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            Toast.makeText(this, AppConstants.MSG_LOGIN_AGAIN, Toast.LENGTH_SHORT).show();
            mPreferences.logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    /**
     * A null list (no addresses) shows the empty message. The default address is stored the way
     * ActivityAddNewAddress stores it, so checkout uses the one the server holds now; with none,
     * the stored one is cleared.
     */
    private void populateDataOnUi(ArrayList<UserAddress> listAddresses) throws JSONException {
        if (listAddresses == null)
            listAddresses = new ArrayList<>();
        txt_no_data.setVisibility(listAddresses.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is set on each load instead of updating the old one.
        list_addresses.setAdapter(new AdapterAddress(this, 0, listAddresses));

        UserAddress defaultAddress = null;
        // The loop never breaks, so if several rows are marked "1" the last one becomes the stored
        // default.
        for (UserAddress address : listAddresses) {
            if (address.getIsDefault() != null && address.getIsDefault().equalsIgnoreCase("1"))
                defaultAddress = address;
        }
        if (defaultAddress != null) {
            JSONObject object = new JSONObject();
            object.put("id", defaultAddress.getId());
            object.put("user_id", mPreferences.getId());
            object.put("contact_person", defaultAddress.getName());
            object.put("address", defaultAddress.getAddressLine1());
            object.put("locality", defaultAddress.getLocality());
            object.put("phone", defaultAddress.getPhone());
            object.put("pincode", defaultAddress.getPincode());
            object.put("city_id", defaultAddress.getCityId());
            object.put("city_name", defaultAddress.getCityName());
            // getIsDefault is stored unchanged, so the "default" key holds the string "1" for any
            // address picked here.
            object.put("default", defaultAddress.getIsDefault());
            object.put("state_name", defaultAddress.getStateName());
            object.put("state_id", defaultAddress.getStateId());
            mPreferences.setHasDefaultAddress(true);
            mPreferences.setDefaultAddress(object.toString());
        } else {
            mPreferences.setHasDefaultAddress(false);
            // The flag set to false and an empty string together mark that no default exists.
            mPreferences.setDefaultAddress("");
        }
    }

    @Override
    public void onClick(View v) {
        // btn_add_address is matched by identity. Row buttons are matched by id, since every row
        // has its own instances sharing the same ids.
        if (v.equals(btn_add_address)) {
            Intent intent = new Intent(this, ActivityAddNewAddress.class);
            intent.putExtra("type", AppConstants.ADD_NEW_ADDRESS);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_NEW_ADDRES);
        } else if (v.getId() == R.id.btn_edit) {
            Intent intent = new Intent(this, ActivityAddNewAddress.class);
            intent.putExtra("type", AppConstants.EDIT_OLD_ADDRESS);
            // The row's address comes from the button tag set in getView and is sent as the BEAN
            // extra.
            intent.putExtra(AppConstants.BEAN, (UserAddress) v.getTag());
            startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_NEW_ADDRES);
        } else if (v.getId() == R.id.btn_remove) {
            addressToRemove = (UserAddress) v.getTag();
            showRemoveAddressDialog();
        } else if (v.equals(btn_no)) {
            dialog_remove.dismiss();
        } else if (v.equals(btn_yes)) {
            dialog_remove.dismiss();
            // addressToRemove was set by the remove tap that opened this dialog.
            executeRemoveAddressService(addressToRemove);
        }
    }

    /** The yes/no dialog the settings screen uses, asking before an address is removed. */
    private void showRemoveAddressDialog() {
        // A new Dialog is made for each tap, and its yes and no buttons are looked up again so
        // onClick compares against this dialog's instances.
        dialog_remove = new Dialog(this);
        dialog_remove.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_remove.setContentView(R.layout.dialog_prevent_user);
        dialog_remove.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog_remove.findViewById(R.id.txt_heading)).setText(heading_remove);
        ((TextView) dialog_remove.findViewById(R.id.txt_prevent_msg)).setText(msg_remove);
        btn_yes = (AppCompatButton) dialog_remove.findViewById(R.id.btn_yes);
        btn_no = (AppCompatButton) dialog_remove.findViewById(R.id.btn_no);
        btn_yes.setText(txt_yes);
        btn_no.setText(txt_no);
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        dialog_remove.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** One row per address: name, address lines, phone, the default mark, edit and remove. */
    private class AdapterAddress extends ArrayAdapter<UserAddress> {
        private final List<UserAddress> dataList;
        private final LayoutInflater layoutInflater;

        public AdapterAddress(Context context, int resource, List<UserAddress> objects) {
            super(context, resource, objects);
            dataList = objects;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressHolder holder;
            // Inflation, fixed labels and listeners happen only for a new view; a recycled view
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_address, null, false);
                holder = new AddressHolder();
                holder.txtDefault = (TextView) convertView.findViewById(R.id.txt_default);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
                holder.txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);
                holder.btnEdit = (AppCompatButton) convertView.findViewById(R.id.btn_edit);
                holder.btnRemove = (AppCompatButton) convertView.findViewById(R.id.btn_remove);
                holder.txtDefault.setText(txt_default);
                holder.btnEdit.setText(txt_edit);
                holder.btnRemove.setText(txt_remove);
                holder.btnEdit.setOnClickListener(ActivityMyAddresses.this);
                holder.btnRemove.setOnClickListener(ActivityMyAddresses.this);
                convertView.setTag(holder);
            } else {
                holder = (AddressHolder) convertView.getTag();
            }

            UserAddress address = dataList.get(position);
            // The literal comes first, so a null flag simply hides the default mark.
            holder.txtDefault.setVisibility("1".equalsIgnoreCase(address.getIsDefault()) ? View.VISIBLE : View.GONE);
            holder.txtName.setText(address.getName());
            // Builds two lines: street and locality, then city, pincode and state.
            holder.txtAddress.setText(address.getAddressLine1() + ", " + address.getLocality() + "\n"
                    + address.getCityName() + " - " + address.getPincode() + ", " + address.getStateName());
            holder.txtPhone.setText(txt_mobile + " - " + address.getPhone());
            // Tags are set on every bind, because a recycled row's buttons would otherwise still
            // carry the previous row's address.
            holder.btnEdit.setTag(address);
            holder.btnRemove.setTag(address);
            return convertView;
        }

        class AddressHolder {
            TextView txtDefault, txtName, txtAddress, txtPhone;
            AppCompatButton btnEdit, btnRemove;
        }
    }
}
