/*
 * Lets the user type a search term and pick a suggestion that opens the product listing. Each
 * change to the text that leaves two or more characters cancels earlier requests and posts the
 * term. The reply is parsed into SearchModel objects, and a label is built for each model. The
 * suggestion adapter is then replaced. Picking a suggestion sends the model at the same position
 * to ActivityProductListing as its "bean" extra and closes this screen. Positions line up because
 * models that get no label are removed from the same list the click listener reads.
 */
package com.obdevo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.SearchModel;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends Activity {

    private AutoCompleteTextView autocomplete_tv;
    private Context context;
    /**
     * The latest parsed models. The click listener indexes into it by suggestion position, so it
     * must stay aligned with the label list.
     */
    private ArrayList<SearchModel> searchModels;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        initializeUI();

    }

    private void initializeUI() {
        this.autocomplete_tv = (AutoCompleteTextView) findViewById(R.id.autoCompletetv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillProductsModule();
    }

    private void fillProductsModule() {

        // The position maps straight to a searchModels index, because of the removal step in the
        // response loop.
        this.autocomplete_tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedString = (String) parent.getItemAtPosition(position);
                SearchModel searchModel = searchModels.get(position);
                Intent i = new Intent(ActivitySearch.this, ActivityProductListing.class);
                // ActivityProductListing reads the model from "bean" and treats it as a
                // SearchModel. finish() takes this screen off the back stack, so Back from the
                // listing skips it.
                i.putExtra("from","search");
                i.putExtra("bean",searchModel);
                startActivity(i);
                finish();
            }
        });

        this.autocomplete_tv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs at least two characters, and every further keystroke posts a new request.
                if (s.toString().length() > 1) {
                    serviceProductSearch(s.toString());
                }
            }
        });


    }

    private void serviceProductSearch(String searchterm) {
        // Filled in the response callback, one label per model that is kept.
        final ArrayList<String> searchitems = new ArrayList<>();
        // One client for the screen, so cancelAllRequests below stops the earlier searches.
        if (client == null)
            client = new AsyncHttpClient();
        // A 30-second timeout, set in milliseconds.
        client.setTimeout(30000);
        client.cancelAllRequests(true);
        RequestParams params = new RequestParams();
        params.add("searchterm", searchterm);

        client
                .post(ActivitySearch.this, "http://api.example/dryfruit/search/product", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] responseBody) {
                                String response = null;
                                response = convetResponse(responseBody);
                                Log.e("", "Response SUCCESS->" + response);
                                JSONObject json_search;
                                try {
                                    json_search = new JSONObject(response.toString());
                                    // Only a non-empty "data" array goes on to parsing. Otherwise
                                    // the earlier suggestions are left in place.
                                    if (!checkEmptyObject(json_search)) {
                                        ArrayList<SearchModel> list_searchmodel = checkServiceResponse(json_search);
                                        // Trace for a labeled, an unlabeled and a labeled model.
                                        // At i=1 searchitems still has one label, so the second
                                        // model is removed and i steps back. The third model then
                                        // sits at index 1 and gets label 2.
                                        for (int i = 0; list_searchmodel != null && i < list_searchmodel.size(); i++) {
                                            SearchModel search_model = list_searchmodel.get(i);
                                            // A model with both ids gets a label such as "Almonds
                                            // in Dry Fruits". A model with only a category id gets
                                            // the category and brand. A model with a sub-category
                                            // id but no category id gets no label.
                                            if (search_model.getSub_category_id() != null && search_model.getSub_category_id().length() > 0) {
                                                if (search_model.getCategory_id() != null && search_model.getCategory_id().length() > 0)
                                                    searchitems.add(search_model.getSub_category() + " in " + search_model.getCategory());
                                            } else if (search_model.getCategory_id() != null && search_model.getCategory_id().length() > 0)
                                                searchitems.add(search_model.getCategory() + " in " + search_model.getBrand());
                                            // An item left without a label leaves the models too, so
                                            // a suggestion's position is its model's index.
                                            if (searchitems.size() == i)
                                                list_searchmodel.remove(i--);
                                        }
                                        // Each reply builds a new adapter, replacing the previous
                                        // suggestions entirely.
                                        autocomplete_tv.setAdapter(new PlacesAutoCompleteAdapter(ActivitySearch.this, R.layout.autocomplete_list_item, searchitems));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("Activity search", e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                convetResponse(responseBody);
                            }

                            @Override
                            public void onStart() {

                                super.onStart();
                            }
                        });
    }

    /**
     * Returns true when "data" is empty, missing or not an array, since the exception is caught.
     * Returns false only for a non-empty array.
     */
    private boolean checkEmptyObject(JSONObject jsonobject) {

        boolean isEmptyObject = true;
        JSONArray dataArray;
        try {
            dataArray = jsonobject.getJSONArray("data");

            if (dataArray.length() == 0)
                isEmptyObject = true;
            else
                isEmptyObject = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isEmptyObject;
    }

    /**
     * Returns the searchModels field itself, so the removals in the response loop also trim the
     * list the click listener uses. When the code is not the success code, the field's earlier
     * value is returned.
     */
    private ArrayList<SearchModel> checkServiceResponse(JSONObject json_search) throws JSONException {

        String code = json_search.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            searchModels = JsonResponseParser.parseSearchServiceResponse(json_search);
            if (searchModels != null && searchModels.size() > 0)
                return searchModels;
            else
                Toast.makeText(ActivitySearch.this, "No data to show", Toast.LENGTH_SHORT).show();
        }
        return searchModels;
    }

    /**
     * Items come from mresultList through getCount and getItem, not from ArrayAdapter's own
     * storage.
     */
    private class PlacesAutoCompleteAdapter
            extends ArrayAdapter<String> implements Filterable {
        ArrayList<String> mresultList;
        Context mContext;
        int mResource;


        public PlacesAutoCompleteAdapter(Context context, int resource, ArrayList<String> resultList) {
            super(context, resource);
            mContext = context;
            mResource = resource;
            mresultList = resultList;
        }

        @Override
        public int getCount() {
            return mresultList.size();
        }

        @Override
        public String getItem(int position) {
            return mresultList.get(position);
        }

        @Override
        public Filter getFilter() {
            // Performs no matching. Any non-null constraint yields the whole list, so every label
            // from the latest reply is offered.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // Assign the data to the FilterResults
                        filterResults.values = mresultList;
                        filterResults.count = mresultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A result count of zero, which a null constraint gives, invalidates the list
                    // instead of refreshing it.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Decodes the server's UTF-8 bytes. A null array returns null.
     */
    public static String convetResponse(byte[] res) {
        String responseString = null;
        if (res != null) {
            responseString = new String(res, Charset.forName("UTF-8"));

        } else
            responseString = null;

        return responseString;
    }
}
