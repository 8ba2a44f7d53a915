/*
 * Collects a delivery address (pincode, contact name, address line, locality, phone, state, city
 * and a default flag) and posts it to the server, either as a new address or as an edit of one
 * passed in. onCreate picks labels for the stored language, reads the intent extras and binds the
 * views. It then loads the state/city tree from a cached JSON string in preferences, or from a
 * network GET when there is no cache. populateDataOnSpinner installs the spinner adapters and
 * listeners, which keep selectedState, citList, selectedCity and isDefault current. A save click
 * reads and validates the fields, posts them, and on success stores the default address and hands
 * the result back through setResult.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.City;
import com.obdevo.beans.State;
import com.obdevo.beans.States;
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
 * This activity is responsible for getting user address
 * and send it to server for saving.
 */
public class ActivityAddNewAddress extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ActivityAddNewAddress.class.getSimpleName();
    /**
     * Index in list_states of the state matching the edited address; it stays 0 when nothing
     * matches, so the first state is then selected.
     */
    private int autoSelectedPosion;
    /**
     * Index of the edited address's city inside its own state's city list, not inside a global
     * list; it is applied only when that state is the selected one.
     */
    private int autoSelectedCityPosition;
    private TextInputLayout txt_in_pincode, txt_in_phone, txt_in_name, txt_in_locality;
    private EditText et_pincode, et_phone, et_name, et_address, et_locality;
    private AppCompatSpinner spiner_city, spinner_state;
    //chk_defalut=> cheCk default, btn_save=>save button
    private AppCompatCheckBox chk_defalut;
    private AppCompatButton btn_save;
    private ProgressDialog progressDialog;
    private MyPreferences mPreferences;
    /**
     * City list of the state currently chosen, replaced by the state spinner listener; the city
     * listener maps a spinner position back to a City through it, so both must refer to the same
     * list.
     */
    private ArrayList<City> citList = new ArrayList<>();
    private ArrayList<State> stateList = new ArrayList<>();
    /**
     * Every state with its nested cities, parsed either from the cached preference string or from
     * the states service response.
     */
    private ArrayList<States> list_states;
    private String name;
    //pincode is zip code
    private String phone, pincode, locality, address;
    /**
     * Holds "1" or "0" and is sent as the "default" parameter; it is set by prepopulateDataOnUi or
     * by the checkbox listener and stays null until one of them runs.
     */
    private String isDefault;
    private City selectedCity;
    private States selectedState;
    private Bundle bundle;
    /**
     * Address being edited, deserialized from the "bean" extra; it drives prefilling, spinner
     * preselection and the address_id parameter.
     */
    private UserAddress addressBean;
    private CoordinatorLayout layout_main;
    private RelativeLayout bottomContainer;
    /**
     * Replaced with a new client for each request, so this only refers to the most recent call.
     */
    private AsyncHttpClient client;
    private StateAdapter adapterState;
    private CityAdapter adapterCity;
    //type tells about serve type(edit or add_new)
    private String type;
    private boolean mChecked;
    private ArrayList<City> selectedCityList;

    //following string are for UI language change.
    private String txtName,txtEnterAddress,txtLocality,txtPhone,txtDefault,txtSave,msgWait,msg_invalid_address,
            msg_invalid_city,msg_invalid_locality,msg_invalid_phone,msg_invalid_pin,msg_invalid_user_name,
            msg_invalid_state,msg_no_internet,title,txtPincode;
    /**
     * The call order matters: preferences must exist before changeUiText reads the language,
     * labels must be filled before initializeUserInterface sets them as hints, and type and
     * addressBean must be read before the UI decides between edit and add and before the spinners
     * preselect the stored state and city.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        //get user preference data
        mPreferences = MyPreferences.getActiveInstance(this);
        //change Ui labels language;
        changeUiText();
        //when user click on add new option , this screen will appears,and actionbar will use
        //and will provide method to perform on click.
        initializedToolBar();

        //getting data from another activity
        getValuesFromBundle();

        //initializeing user interface components.
        initializeUserInterface();

        // When the cache flag is set, parsing the stored JSON avoids a network call, and a parse
        // failure falls back to the service; if the stored string is null, neither path runs and
        // the spinners stay empty.
        if(mPreferences.getHasStateCity())
        {
            String stateObject =  mPreferences.getStateAndCity();
            if(stateObject != null)
            {
                try {
                    JSONObject  object = new JSONObject(stateObject);
                    list_states = JsonResponseParser.parseStateServiceResponse(object);
                    populateDataOnSpinner();
                } catch (JSONException e) {
                    e.printStackTrace();
                    executeStateCityService();
                }
            }


        }
        else
        {
            //this service will return all state and list of cities for that state.
            executeStateCityService();
        }

    }


    /**
     * Fills every label and message field for "English" or "Hindi", compared case-insensitively;
     * any other language value leaves them all null, so the hints and messages applied later are
     * null too.
     */
    private void changeUiText()
    {
        if(mPreferences.getLanguage().equalsIgnoreCase("English"))
        {
             txtPincode = getResources().getString(R.string.pincode);
             txtName = getResources().getString(R.string.name);
             txtEnterAddress = getResources().getString(R.string.enter_address);
             txtLocality = getResources().getString(R.string.locality);
             txtPhone = getResources().getString(R.string.mobile);
             txtDefault = getResources().getString(R.string.make_default);;
             txtSave = getResources().getString(R.string.submit);;
             msgWait = "Please wait adding your address.";
             msg_invalid_pin = "Please enter a valid pin";
             msg_invalid_user_name = "Please enter a valid user name.";
             msg_invalid_address = "Please enter valid address.";
             msg_invalid_locality = "Please enter a locality.";
             msg_invalid_phone = "Please enter a valid phone.";
             msg_invalid_city = "Please slelect a city";
             title = getResources().getString(R.string.title_activity_activity_add_new_address);
             msg_invalid_state = "Please select a state";
             msg_no_internet = "Please enable internet and try again";

        }
        else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi"))
        {
             txtPincode = getResources().getString(R.string.pincode_hn);
             txtName = getResources().getString(R.string.name_hn);
             txtEnterAddress = getResources().getString(R.string.add_new_address_hn);
             txtLocality = getResources().getString(R.string.locality_hn);
             txtPhone = getResources().getString(R.string.phone_hn);
             txtDefault = getResources().getString(R.string.default_hn);
             txtSave = getResources().getString(R.string.submit_hn);
             msgWait = getResources().getString(R.string.msg_wait_hn);
             title = getResources().getString(R.string.add_new_address_hn);
             msg_invalid_pin =   getResources().getString(R.string.msg_invalid_pin_hn);
             msg_invalid_user_name = getResources().getString(R.string.msg_invalid_user_name_hn);
             msg_invalid_address = getResources().getString(R.string.msg_invalid_address_hn);
             msg_invalid_locality = getResources().getString(R.string.msg_invalid_locality_hn);
             msg_invalid_phone = getResources().getString(R.string.phone_hn);
             msg_invalid_city = getResources().getString(R.string.msg_invalid_city_hn);
             title = getResources().getString(R.string.title_activity_activity_add_new_address);
             msg_invalid_state = "Please select a state";
             msg_no_internet = getResources().getString(R.string.txt_no_internet_hn);

        }
    }
    /**
     * Shows a progress dialog and fetches all states with their cities; the form cannot be filled
     * without them, so an HTTP failure or a null body shows a toast and closes the activity. A
     * JSON error while reading the response only dismisses the dialog and logs, leaving the screen
     * open with empty spinners.
     */
    private void executeStateCityService() {

        progressDialog = AppUtitlity.serviceProgressDialog(ActivityAddNewAddress.this,"",msgWait);
        progressDialog.show();
        client = new AsyncHttpClient();
        // Applies the shared timeout so a stalled request ends in onFailure instead of keeping the
        // dialog up.
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);

        client.get(ActivityAddNewAddress.this, "https://shop.example/api//states", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog != null)
                    progressDialog.dismiss();
                Log.e(TAG,"ERROR"+throwable.getMessage());

                Toast.makeText(ActivityAddNewAddress.this,"Can't load city state please try again.",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(response != null)
                {
                    try {
                        //response is correct
                        chekServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if(progressDialog != null)
                            progressDialog.dismiss();

                        Log.e(TAG,"PARSING ERROR "+e.getMessage());
                    }
                }
                else
                {
                    Log.e(TAG,"response is nul");
                    Toast.makeText(ActivityAddNewAddress.this,"Can't load city states.",Toast.LENGTH_SHORT).show();
                    finish();
                }


            }
        });

    }

    /**
     * Reads the "code" field, and getString throws JSONException when it is absent, which the
     * caller catches. Only the success code leads to parsing and filling the spinners.
     */
    private void chekServerResponse(JSONObject response) throws JSONException {

        //parse response when code is 1.
        if(response.getString("code").equalsIgnoreCase(AppConstants.CODE_SUCCESS))
        {
            list_states = JsonResponseParser.parseStateServiceResponse(response);
            if(progressDialog != null)
                progressDialog.dismiss();

            populateDataOnSpinner();
        }
        else
        {
            // without the states no address can be entered, as on a failure
            if(progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(ActivityAddNewAddress.this,"Can't load city states.",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Runs only when at least one state exists, and it is also the only place the save click
     * listener gets attached. For an edit, it scans the states for the bean's state id and that
     * state's cities for its city id, comparing ids case-insensitively and keeping the last match.
     * Example: state id at index 2 and city id at index 4 give positions 2 and 4.
     */
    private void populateDataOnSpinner() {
        //add state in spinner and use listener to access city and attach
        //with state.
        if(list_states != null && list_states.size() > 0) {
            Log.e(TAG,"lIST SIZE"+list_states.size());
            // Adapters and listeners must be in place before setSelection so that selecting the
            // state fires the listener that builds the matching city adapter.
            addinListenersOnComponents();
            for(int i=0;i<list_states.size();i++)
            {
                States states = list_states.get(i);
                if(addressBean != null ) {
                    if (addressBean.getStateId().equalsIgnoreCase(states.getId())) {
                        autoSelectedPosion = i;
                        ArrayList<City> cities = states.getListCity();
                        for (int j=0;j<cities.size();j++) {
                            City city = cities.get(j);
                            if (city != null && city.getId().equalsIgnoreCase(addressBean.getCityId())) {
                                autoSelectedCityPosition = j;
                            }
                        }

                    }
                }

            }
            // Selecting the state triggers its listener, which swaps in that state's cities and
            // reapplies autoSelectedCityPosition, so the city index is valid against the right
            // list.
            spinner_state.setSelection(autoSelectedPosion);
            spiner_city.setSelection(autoSelectedCityPosition);

        }
    }

    /**
     * The type and bean keys are optional; a missing type leaves type null, so neither the edit
     * nor the add branch runs later. With no extras at all, finish() is requested, but onCreate
     * still continues to the end.
     */
    private void getValuesFromBundle() {

        bundle = getIntent().getExtras();
        if(bundle != null)
        {
            //get type(add_new_address or edit_old_address)
            if(bundle.containsKey("type"))
            {
                if(bundle.getString("type") != null)
                    type = bundle.getString("type");
            }
            //if bean is not null prepopulate textfield.
            if(bundle.containsKey("bean"))
            {
                    addressBean = (UserAddress) bundle.getSerializable("bean");
            }

        }
        else
        {
            //data is missing... terminate activity
            finish();
            Toast.makeText(this,"Data is missing",Toast.LENGTH_SHORT).show();
            Log.e(TAG,"DATA MISSING");
        }


    }

    /**
     * Binds every view and applies the language labels as hints. In edit mode it only sets the
     * title and prefills the fields; enabling inputs is left to changeUi, reached through the edit
     * menu item. In add mode it calls changeUi straight away.
     */
    private void initializeUserInterface() {

        bottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        //textInputLayout.
        txt_in_pincode = (TextInputLayout) findViewById(R.id.pin_code_wrapper);
        txt_in_name = (TextInputLayout) findViewById(R.id.user_name_wrapper);
        txt_in_phone = (TextInputLayout) findViewById(R.id.mobile_wraaper);
        txt_in_locality = (TextInputLayout) findViewById(R.id.locality_wrapper);

        //edittext
        et_pincode = (EditText)findViewById(R.id.et_pin_code);
        et_phone = (EditText)findViewById(R.id.et_mobile);
        et_name = (EditText)findViewById(R.id.et_name);
        et_address = (EditText)findViewById(R.id.user_address_wrapper);
        et_locality = (EditText)findViewById(R.id.et_locality);

        //spinner
        spiner_city = (AppCompatSpinner)findViewById(R.id.spinner_city);
        spinner_state = (AppCompatSpinner)findViewById(R.id.spinner_state);

        //checkBox and button
        chk_defalut = (AppCompatCheckBox) findViewById(R.id.chk_default_address);
        btn_save = (AppCompatButton) findViewById(R.id.btn_save);

        txt_in_pincode.setHint(txtPincode);
        txt_in_phone.setHint(txtPhone);
        txt_in_name.setHint(txtName);
        txt_in_locality.setHint(txtLocality);
        et_address.setHint(txtEnterAddress);
        chk_defalut.setText(txtDefault);
        btn_save.setText(txtSave);
        //if edit address then populate data.
        if("edit_old_address".equals(type))
        {
            if(mPreferences.getLanguage().equalsIgnoreCase("English"))
                getSupportActionBar().setTitle("Edit Address");
            else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi"))
                getSupportActionBar().setTitle(getString(R.string.title_edit_address_hn));

            prepopulateDataOnUi();
        }
        else if("add_new_address".equalsIgnoreCase(type))
        {
            //user should able to access textfield
            changeUi();
        }

    }

    /**
     * The checkbox is ticked here before its listener exists, since listeners are attached only
     * after the states load, so isDefault must be set by hand. A bean default other than "1" or
     * "0" leaves isDefault null.
     */
    private void prepopulateDataOnUi()
    {
        if(addressBean != null)
        {
            et_pincode.setText(addressBean.getPincode());
            et_name.setText(addressBean.getName());
            et_phone.setText(addressBean.getPhone());
            et_address.setText(addressBean.getAddressLine1());
            et_locality.setText(addressBean.getLocality());
            if(addressBean.getIsDefault() != null && addressBean.getIsDefault().equalsIgnoreCase("1"))
            {
                chk_defalut.setChecked(true);
                isDefault = "1";
            }
            else if(addressBean.getIsDefault() != null && addressBean.getIsDefault().equalsIgnoreCase("0"))
            {
                isDefault = "0";
            }

        }
    }
    /**
     * Wires both spinners, the save button and the checkbox. The state listener rebuilds the city
     * adapter for each new state, so the city spinner only ever offers cities of the chosen state.
     */
    private void addinListenersOnComponents() {

        //add array adapter bean
        adapterState = new StateAdapter(ActivityAddNewAddress.this,0,list_states);
        adapterState.setDropDownViewResource(R.layout.item_city_dropdwn);
        spinner_state.setAdapter(adapterState);

        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                //set city for selected state
                selectedState = list_states.get(position);
                citList = selectedState.getListCity();

                if(citList != null && citList.size() > 0)
                {
                    if(citList != null && citList.size() >0)
                    {
                        adapterCity = new CityAdapter(ActivityAddNewAddress.this,0,citList);
                        adapterCity.setDropDownViewResource(R.layout.item_city_dropdwn);
                        spiner_city.setAdapter(adapterCity);
                        // Restores the prefilled city only when the state being shown is the one
                        // the edited address belongs to; selecting any other state keeps the city
                        // spinner at its first entry.
                        if(position == autoSelectedPosion)
                            spiner_city.setSelection(autoSelectedCityPosition);
                    }
                }
                else
                {
                    // no city of another state stays chosen
                    spiner_city.setAdapter(null);
                    selectedCity = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spiner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Guards against a stale or empty list when a position arrives after the cities
                // were cleared.
                if(citList != null && citList.size() > 0)
                    selectedCity = citList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_save.setOnClickListener(this);

        //set on check box listener
        chk_defalut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Converts the checkbox state into the "1"/"0" string the server expects for the
                // "default" parameter.
                if(isChecked)
                {
                    isDefault="1";
                }
                else {
                    isDefault="0";
                }
            }

        });
    }


    /**
     * Makes the form editable and shows the save area. It is used right away for a new address and
     * from the edit menu item for an existing one.
     */
    private void changeUi() {

        //set enabled for all edittext.
        et_pincode.setEnabled(true);
        et_phone.setEnabled(true);
        et_name.setEnabled(true);
        et_address.setEnabled(true);
        et_locality.setEnabled(true);
        spiner_city.setClickable(true);
        spinner_state.setClickable(true);
        chk_defalut.setEnabled(true);
        bottomContainer.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.VISIBLE);
    }

    /**
     * The home-as-up arrow enabled here is handled in onOptionsItemSelected through
     * android.R.id.home.
     */
    private void initializedToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if ( mPreferences.getLanguage().equalsIgnoreCase("English"))
            mToolbar.setTitle(getResources().getString(R.string.title_activity_activity_add_new_address));
        else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi"))
            mToolbar.setTitle(getResources().getString(R.string.add_new_address_hn));

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    /**
     * Connectivity is checked before the fields are read. The progress dialog is shown only after
     * validation passes, and the response handlers dismiss it.
     */
    @Override
    public void onClick(View view) {
        if(view.equals(btn_save))
        {
            if(AppUtitlity.isConnectedToInternet(this))
            {
                getUiParameter();

                if(isValidParameters())
                {
                    progressDialog = AppUtitlity.serviceProgressDialog(ActivityAddNewAddress.this,"",msgWait);
                    progressDialog.show();
                    prepareDataForAddingAddress();
                }
            }
            else
            {
                Snackbar.make(layout_main,msg_no_internet,Snackbar.LENGTH_SHORT).show();
            }

        }



    }

    /**
     * Builds the form body. address_id is added only when editing, user_id and remember_token come
     * from the stored session, and city and state are the ids of the spinner selections. The type
     * then picks the endpoint: edit goes to user/edit/address and add goes to the add-address
     * constant; any other type posts nothing.
     */
    private void prepareDataForAddingAddress() {

        RequestParams params = new RequestParams();
        //address_id when edit old address , then pass it to the server.
        if(type.equalsIgnoreCase("edit_old_address"))
            params.put("address_id",addressBean.getId());
        params.put("user_id", MyPreferences.getActiveInstance(this).getId());
        params.put("pincode", pincode);
        params.put("contact_person",name);
        params.put("address", address);
        params.put("locality", locality);
        params.put("city", selectedCity.getId());
        params.put("state", selectedState.getId());
        //remember_token passed for security.

        params.put("remember_token", MyPreferences.getActiveInstance(this).getRememberToken());

        params.put("phone", phone);
        params.put("default", isDefault);

        if(type != null)
        {
            if(type.equalsIgnoreCase("edit_old_address"))
                executeAddNewAddresService(params,"user/edit/address");
            else if(type != null && type.equalsIgnoreCase("add_new_address"))
                executeAddNewAddresService(params,AppConstants.URL_ADD_NEW_ADDRESS);
        }


    }

    /**
     * Posts the form to the given relative path under the API base. A transport failure shows a
     * snackbar with the error text, and a malformed JSON reply only dismisses the dialog, so the
     * user stays on the form in both cases.
     */
    private void executeAddNewAddresService(RequestParams params,String RelativeUrl) {
        client = new AsyncHttpClient();
        client.post(ActivityAddNewAddress.this, "https://shop.example/api/"+RelativeUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG,String.valueOf(throwable.getMessage()));

                if(progressDialog != null)
                    progressDialog.dismiss();

                Snackbar.make(layout_main,"Try again may be server is down"+throwable.getMessage(),Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.e(TAG, "RESPONSE " + response);
                if(response != null)
                {
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e(TAG,e1.getMessage());
                        if(progressDialog != null)
                            progressDialog.dismiss();
                    }
                }
                else
                {
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    Snackbar.make(layout_main,"Try again may be server is down",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles three codes. A missing-parameter code shows the server's msg. The success code
     * copies the returned address into a new object, renaming "city" to "city_id" and "state" to
     * "state_id", updates the stored default and returns the object. An invalid-token code logs
     * the user out and opens the login screen. getString throws when a field is missing, and the
     * caller turns that into a dismissed dialog.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if(code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR))
        {
            //0 =error
            if(progressDialog != null)
                progressDialog.dismiss();
            String msg = response.getString("msg");
            Snackbar.make(layout_main,msg,Snackbar.LENGTH_LONG).show();
        }
        else if(code.equalsIgnoreCase(AppConstants.CODE_SUCCESS))
        {
            //1 success
            if(progressDialog != null)
                progressDialog.dismiss();
            String msg = response.getString("msg");
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();

            // Each getString below throws when its key is absent, so a reply missing any of these
            // fields abandons the whole result and the activity stays open.
            JSONObject addressObject = response.getJSONObject("address");
            //got json object
            JSONObject object = new JSONObject();
            object.put("id",addressObject.getString("id"));
            object.put("user_id",addressObject.getString("user_id"));
            object.put("contact_person",addressObject.getString("contact_person"));
            object.put("address",addressObject.getString("address"));
            object.put("locality",addressObject.getString("locality"));
            object.put("phone",addressObject.getString("phone"));
            object.put("pincode",addressObject.getString("pincode"));
            object.put("city_id",addressObject.getString("city"));
            object.put("city_name",addressObject.getString("city_name"));
            object.put("default",addressObject.getString("default"));
            object.put("state_name",addressObject.getString("state_name"));
            object.put("state_id",addressObject.getString("state"));


            //check the new address is default or not
            if(object.getString("default") != null && object.getString("default").equalsIgnoreCase("1"))
            {
                mPreferences.setHasDefaultAddress(true);
                mPreferences.setDefaultAddress(object.toString());
            }
            else
            {
                mPreferences.setHasDefaultAddress(false);
                mPreferences.setDefaultAddress("");
            }

            //return a user address to a calling intent.
            Intent intent = new Intent();
            intent.putExtra("address",object.toString());
            setResult(RESULT_OK,intent);
            finish();

        }

        else if(code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN))
        {
            if(progressDialog != null)
                progressDialog.dismiss();
            //log out user
            MyPreferences.getActiveInstance(this).logOutUser();
            //go to login activity
            Intent i = new Intent(this,ActivityLogInOption.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back from
            // the login screen cannot return here.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

    }

    private void makeJsonAddress() {
        JSONObject address = new JSONObject();

    }

    /**
     * Checks run in a fixed order and only the first failure shows its message. Example: with a
     * valid pincode, name, address, locality, state and city, a phone of "98765" passes the empty
     * check but fails the under-10-characters check. A null selectedState skips the state check,
     * but a null selectedCity always fails.
     */
    private boolean isValidParameters() {

        boolean result = false;

        // Fields come trimmed from getUiParameter, so they are never null here, and
        // whitespace-only input counts as empty.
        if(pincode != null && pincode.length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_pin,Snackbar.LENGTH_SHORT).show();
        }
        else if(pincode != null && pincode.length() < AppConstants.MIN_PIN_LENGTH)
        {
            Snackbar.make(layout_main,msg_invalid_pin,Snackbar.LENGTH_SHORT).show();
        }
        else if(name != null && name.length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_user_name,Snackbar.LENGTH_SHORT).show();
        }
        else if(address != null && address.length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_address,Snackbar.LENGTH_SHORT).show();
        }
        else if(locality != null && locality.length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_locality,Snackbar.LENGTH_SHORT).show();
        }
        else if(selectedState != null && selectedState.getStateName().length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_state,Snackbar.LENGTH_SHORT).show();
        }
        else if(selectedCity == null || selectedCity.getCityName().length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_city,Snackbar.LENGTH_SHORT).show();
        }
        else if(phone != null && phone.length() == 0)
        {
            Snackbar.make(layout_main,msg_invalid_phone,Snackbar.LENGTH_SHORT).show();
        }
        else if(phone != null && phone.length() < 10)
        {
            Snackbar.make(layout_main,msg_invalid_phone,Snackbar.LENGTH_SHORT).show();
        }
        else
            result = true;

        return  result;
    }

    /**
     * Must run before isValidParameters and prepareDataForAddingAddress, which read these fields
     * instead of the views.
     */
    private void getUiParameter() {
        pincode = et_pincode.getText().toString().trim();
        name = et_name.getText().toString().trim();
        address = et_address.getText().toString().trim();
        locality = et_locality.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_create_account, menu);
        return true;
    }

    /**
     * In add mode the form is already editable, so the first menu item, the edit action, is
     * hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        //if type is add new address then hide edit menu item.
        if(type != null && type.equalsIgnoreCase("add_new_address"))
        {
            MenuItem menuItem = menu.getItem(0);
            menuItem.setTitle(getResources().getString(R.string.title_edit_menu_hn));

            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    /**
     * Home pops this screen and consumes the event. The edit action enables the form and then
     * falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                return  true;
            case R.id.action_edit:
                changeUi();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The resource id 0 passed to the super constructor is never used for rendering, because
     * getView is overridden. Rows are built from dataList, the same list the spinner listeners
     * index.
     */
    private class CityAdapter extends ArrayAdapter<City>
    {
        private final List<City> dataList;
        private final Context mContext;
        private final LayoutInflater layoutInflater;

        public CityAdapter(Context context, int resource, List<City> objects) {
            super(context, resource, objects);
            dataList = objects;
            mContext = context;
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Drop-down rows are built by getView, so they use the same row layout as the closed
         * spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position,convertView,parent);
        }

        /**
         * Recycles convertView through the holder stored in its tag, so findViewById runs only
         * when a row is first inflated. Color and text are set on every call because a recycled
         * row still shows the previous item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder holder;
            if(convertView == null)
            {
                 holder = new CityHolder();
                 convertView = layoutInflater.inflate(R.layout.item_city_adpater,null,false);
                 holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);

                 //set holder to a convertview
                 convertView.setTag(holder);
            }
            else
            {
                holder = (CityHolder) convertView.getTag();
            }

            //set value to be displayed
            holder.txtName.setTextColor(getResources().getColor(R.color.light_black));
            holder.txtName.setText(dataList.get(position).getCityName());

            return convertView;
        }

        /**
         * holder to hold a view
         */

        class CityHolder
        {
            private TextView txtName;
        }

    }

    /**
     * Same row rendering as CityAdapter, showing the state name; its positions line up with
     * list_states, which the state listener indexes.
     */
    private class StateAdapter extends ArrayAdapter<States>
    {
        private final List<States> dataList;
        private final Context mContext;
        private final LayoutInflater layoutInflater;

        public StateAdapter(Context context, int resource, List<States> objects)
        {
            super(context, resource, objects);
            dataList = objects;
            mContext = context;
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position,convertView,parent);
        }

        /**
         * Uses its own nested CityHolder in the same recycle pattern; the tag always holds that
         * holder because only this method sets it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder holder;
            if(convertView == null)
            {
                holder = new CityHolder();
                convertView = layoutInflater.inflate(R.layout.item_city_adpater,null,false);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);

                //set holder to a convertview
                convertView.setTag(holder);
            }
            else
            {
                holder = (CityHolder) convertView.getTag();
            }

            //set value to be displayed
            holder.txtName.setTextColor(getResources().getColor(R.color.light_black));
            holder.txtName.setText(dataList.get(position).getStateName());

            return convertView;
        }

        /**
         * holder to hold a view
         */

        class CityHolder
        {
            private TextView txtName;
        }

    }
}
