/*
 * Converts JSON service replies, held as org.json objects, into the app's bean objects: users,
 * cart entries, addresses, category trees, states with their cities, products, orders, search hits
 * and gift packings. Every method is static and the class has no fields, so calls can come in any
 * order. Most methods read one fixed top-level key, walk its array and fill a new bean for each
 * element. A missing required key comes back to the caller as a JSONException. When an array is
 * empty, some methods return null and others return an empty list or map, so each caller must
 * check which one it gets.
 */
package com.obdevo.responseparser;

import com.obdevo.beans.Category;
import com.obdevo.beans.City;
import com.obdevo.beans.GIftItems;
import com.obdevo.beans.GiftItemPacking;
import com.obdevo.beans.ParentCategory;
import com.obdevo.beans.Product;
import com.obdevo.beans.SearchModel;
import com.obdevo.beans.ShowCart;
import com.obdevo.beans.States;
import com.obdevo.beans.SubCategory;
import com.obdevo.beans.UserAddress;
import com.obdevo.beans.UserBean;
import com.obdevo.beans.UserOrders;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

	/**
	 * Returns null only when response is null. Otherwise id, name and link are required, because
	 * getString throws if any is absent. Email and picture are optional and become null when they
	 * are missing.
	 */
	public static UserBean parseFbUserData(JSONObject response)
			throws JSONException {
		UserBean userBean = null;
		if (response != null) {
			userBean = new UserBean();
			userBean.setId(response.getString("id"));
			if (response.has("email")) {
				userBean.setEmailId(response.getString("email"));
			} else {
				userBean.setEmailId(null);
			}

			userBean.setUserName(response.getString("name"));
			userBean.setProfileLink(response.getString("link"));

			// The picture URL sits two levels deep, at picture, then data, then url. A picture
			// object without data gives a null URL, but a data object without url throws.
			if (response.has("picture")) {
				JSONObject pic = response.getJSONObject("picture");
				if (pic.has("data")) {
					userBean.setProfilePicUrl(pic.getJSONObject("data")
							.getString("url"));
				} else {
					userBean.setProfilePicUrl(null);
				}

			} else {
				userBean.setProfilePicUrl(null);
			}

		}
		return userBean;
	}

	/**
	 * Requires a "msg" object in the response; always returns null.
	 */
	public static String parseErrorResponse(JSONObject response)
			throws JSONException {
		response.getJSONObject("msg");
		return null;
	}

	/**
	 * Reads the nested "user" object. Phone is read with optString, so a missing phone becomes an
	 * empty string instead of throwing; every other field is required.
	 */
	public static UserBean parseUserResponse(JSONObject response)
			throws JSONException {
		UserBean userBean = new UserBean();
		JSONObject object = response
				.getJSONObject("user");
		userBean.setId(object.getString("id"));
		userBean.setUserName(object
				.getString("username"));
		userBean.setPhone(object
				.optString("phone"));
		userBean.setProfilePicUrl(object
				.getString("image"));
		userBean.setGcmToken(object
				.getString("gcm_token"));
		userBean.setUdid(object.getString("udid"));
		userBean.setDeviceType(object
				.getString("device_type"));
		userBean.setProfileStatus(object
				.getString("profile_status"));
		userBean.setSocialAccessToke(object
				.getString("social_access_token"));
		userBean.setRememberToken(object
				.getString("remember_token"));
		userBean.setSignUpType(object
				.getString("signup_type"));
		userBean.setEmailId(object
				.getString("email_id"));
		// getInt also accepts a numeric string such as "3"; a value that is not a number throws
		// JSONException.
		userBean.setCartItemCount(object.getInt("cart_product_count"));
		return userBean;

	}

	/**
	 * Uses the same field mapping as parseUserResponse, except that phone is read with getString
	 * here, so a user object without a phone throws JSONException.
	 */
	public static UserBean parseUpdateProfileResponse(JSONObject response)
			throws JSONException {
		UserBean userBean = new UserBean();
		JSONObject object = response
				.getJSONObject("user");
		userBean.setId(object.getString("id"));
		userBean.setUserName(object
				.getString("username"));
		userBean.setPhone(object.getString("phone"));
		userBean.setProfilePicUrl(object
				.getString("image"));
		userBean.setGcmToken(object
				.getString("gcm_token"));
		userBean.setUdid(object.getString("udid"));
		userBean.setDeviceType(object
				.getString("device_type"));
		userBean.setProfileStatus(object
				.getString("profile_status"));
		userBean.setSocialAccessToke(object
				.getString("social_access_token"));
		userBean.setRememberToken(object
				.getString("remember_token"));
		userBean.setSignUpType(object
				.getString("signup_type"));
		userBean.setEmailId(object
				.getString("email_id"));
		userBean.setCartItemCount(object.getInt("cart_product_count"));

		return userBean;

	}
	
	
	/**
	 * Returns a non-null list that is empty when the "cart" array is empty, though a missing
	 * "cart" key still throws. Each cart entry gets one Product, filled from that entry's
	 * "product" array.
	 */
	public static ArrayList<ShowCart> parseShowCartData(JSONObject response) throws JSONException
	{
		ArrayList<ShowCart> listCart;
		JSONArray cArray = response.getJSONArray("cart");
		if(cArray != null && cArray.length()>0)
		{
			 listCart = new ArrayList<ShowCart>();
			 for(int i =0;i<cArray.length();i++)
			 {
				 
				 ShowCart cart = new ShowCart();
				 
				 JSONObject object = cArray.getJSONObject(i);
				 
				 cart.setId(object.getString("id"));
				 cart.setProductId(object.getString("product_id"));
				 cart.setQuantity(object.getString("quantity"));
				 cart.setUserId(object.getString("user_id"));
				 cart.setAddedOn(object.getString("added_on"));
				 cart.setGiftItem(object.getString("gift_item"));
				 
				 // One Product is shared by the whole inner loop. If the array holds several
				 // elements, each later element overwrites the fields set by earlier ones, so the
				 // last one wins. An empty array leaves a Product with nothing set.
				 Product product = new Product();
				 // Get Product array
				 JSONArray productJsonArry = object.getJSONArray("product");
				 for(int j =0;j<productJsonArry.length();j++)
				 {
					 // A gift_item of "0" (compared ignoring case) selects the regular product
					 // layout. Any other value is read as a gift item, whose JSON uses name and
					 // name_hindi, carries packing charges, and sets no category, subcategory or
					 // price.
					 if(object.getString("gift_item").equalsIgnoreCase("0"))
					 {
					 
					 JSONObject productJson = productJsonArry.getJSONObject(j);
					 product.setId(productJson.getString("id"));
					
					 product.setCategory(productJson.getString("category"));
					 product.setSubCategory(productJson.getString("subcategory"));
					 product.setBrand(productJson.getString("brand"));
					 product.setBrandHindi(productJson.getString("brand_hindi"));
					 product.setPrice(productJson.getDouble("price"));
					 product.setDescription(productJson.getString("description"));
					 product.setDescriptionHindi(productJson.getString("description_hindi"));
					 product.setIconUrl(productJson.getString("image"));
					 product.setQuantity(productJson.getString("quantity"));
					 
					 product.setLuxury(productJson.getString("luxury"));
					 product.setAddedOn(productJson.getString("added_on"));
					 }
					 else
					 {
					     JSONObject productJson = productJsonArry.getJSONObject(j);
                         product.setId(productJson.getString("id"));
                        
                         product.setBrand(productJson.getString("name"));
                         product.setBrandHindi(productJson.getString("name_hindi"));
     					 
     					 // An empty packing_charges string would make getDouble throw, so it maps
     					 // to 0.0 first. For example, "" becomes 0.0 and "25" becomes 25.0.
     					 String packingCharges = productJson.getString("packing_charges");
     					 
     					 if(packingCharges.length() > 0)
     					 {
     					     product.setPackginCharge(productJson.getDouble("packing_charges"));  
     					 }
     					 else
     					 {
     					     product.setPackginCharge(0.0);
     					 }
     					 
                         product.setDescription(productJson.getString("description"));
                         product.setDescriptionHindi(productJson.getString("description_hindi"));
                         product.setIconUrl(productJson.getString("image"));
                         product.setQuantity(productJson.getString("quantity"));
                         // total_price is read from the cart entry object, not from the product
                         // JSON, and is set only for gift items.
                         product.setTotalPrice(object.getDouble("total_price"));
					 }
				 }
				 // add product
				 cart.setProduct(product);
				 // add cart to list
				 listCart.add(cart);
			 }
		}
		else
		{
			 listCart = new ArrayList<ShowCart>();
		}
		return listCart;
	}

	
	
	/**
	 * Returns null, not an empty list, when the addresses array is empty, so callers must check
	 * for null. State and city are kept both as ids and as display names.
	 */
	public static ArrayList<UserAddress> parseGetAddressServiceResponse(
			JSONObject response) throws JSONException {
		ArrayList<UserAddress> listUserAddress = null;
		
		JSONArray arrayAddress = response.getJSONArray("addresses");
		if(arrayAddress != null && arrayAddress.length()>0)
		{
			listUserAddress = new ArrayList<UserAddress>();
			for(int i = 0;i<arrayAddress.length();i++)
			{
				UserAddress userAddress = new UserAddress();
				JSONObject object = arrayAddress.getJSONObject(i);
				userAddress.setId(object.getString("id"));
				userAddress.setUserId(object.getString("user_id"));
				userAddress.setName(object.getString("contact_person"));
				userAddress.setAddressLine1(object.getString("address"));
				
				userAddress.setLocality(object.getString("locality"));
				userAddress.setPhone(object.getString("phone"));
				userAddress.setPincode(object.getString("pincode"));
				userAddress.setCityId(object.getString("city"));
				userAddress.setStateId(object.getString("state"));
				userAddress.setIsDefault(object.getString("default"));
				// get state name
				userAddress.setStateName(object.getString("state_name"));
				// get city name
				userAddress.setCityName(object.getString("city_name"));
				// add address to list
				listUserAddress.add(userAddress);
			}
		}
		return listUserAddress;
	}
	
	/**
	 * Returns a map with at most two entries, and each is present only when its array is not
	 * empty. "parent_categories" maps to a list of ParentCategory and "gift_items" maps to a list
	 * of GIftItems. A reply with two empty arrays gives an empty map rather than null.
	 */
	public static HashMap<String, Object> parseParentCategoryResponse(
			JSONObject response) throws JSONException 
	{
		HashMap<String, Object> mapOfObjectsList = new HashMap<String, Object>();
		JSONObject parentCategoryJsonObject = response.getJSONObject("parent_categories");
		ArrayList<Object> listParentCategory;
		
		if(parentCategoryJsonObject != null)
		{
			// The category array sits one level deeper, under a key with the same name inside the
			// outer object: parent_categories.parent_categories.
			JSONArray jsonArray = parentCategoryJsonObject.getJSONArray("parent_categories");
			if(jsonArray != null && jsonArray.length() > 0)
			{
				listParentCategory = new ArrayList<Object>();
				for(int i = 0;i<jsonArray.length();i++)
				{
					JSONObject object = jsonArray.getJSONObject(i);
					ParentCategory parentCategory = new ParentCategory();
					parentCategory
							.setId(object.getString("id"));
					parentCategory.setName(object
							.getString("name"));
					
					parentCategory.setHindi_name(object.getString("name_hindi"));
					parentCategory.setDescription(object.getString("description"));
					parentCategory.setHindi_description(object.getString("description_hindi"));
					
					parentCategory.setProfilePicUrl(object
							.getString("image"));
					
					parentCategory.setTax(object
                            .getString("tax"));
					
					listParentCategory.add(parentCategory);
				}
				
				mapOfObjectsList.put("parent_categories", listParentCategory);
			}
			
			// This array is read even when the category array was empty. A reply without
			// "gift_items" therefore throws, and the categories already parsed are lost.
			JSONArray arrayGiftItems = parentCategoryJsonObject.getJSONArray("gift_items");
			ArrayList<Object> objectsGifts = new ArrayList<Object>();
            if(arrayGiftItems != null && arrayGiftItems.length() > 0)
            {
                for(int i =0;i<arrayGiftItems.length();i++)
                {
                    JSONObject objectGift = arrayGiftItems.getJSONObject(i);
                    GIftItems gIftItems = new GIftItems();
                    gIftItems.setId(objectGift.getString("id"));
                    gIftItems.setImage(objectGift.getString("image"));
                    gIftItems.setName(objectGift.getString("name"));
                    gIftItems.setPacking_charges(objectGift.getString("packing_charges"));
                    gIftItems.setTotalCost(objectGift.getString("total_cost"));
                    gIftItems.setTotalPriceOfItems(objectGift.getString("total_price_of_items"));
                    gIftItems.setTotalQuantity(objectGift.getString("total_quantity"));
                    gIftItems.setNameHindi(objectGift.getString("name_hindi"));
                    gIftItems.setDescription(objectGift.getString("description"));
                    gIftItems.setDescriptionHindi(objectGift.getString("description_hindi"));
                    
                    // setProducts is skipped for a gift whose products array is empty, so that
                    // gift never receives the list built here.
                    ArrayList<Product> products = new ArrayList<Product>();
                    
                    JSONArray productJsonArray = objectGift.getJSONArray("products");
                    if(productJsonArray != null && productJsonArray.length() > 0)
                    {
                        for(int k =0;k<productJsonArray.length();k++)
                        {
                            Product product = new Product();
                            JSONObject produtjson = productJsonArray.getJSONObject(k);
                            // A gift's contents carry only name, quantity, price and price_per_kg.
                            // Both prices must be numeric, or getDouble throws.
                            product.setName(produtjson.getString("name"));
                            product.setQuantity(produtjson.getString("quantity"));
                            product.setPrice(produtjson.getDouble("price"));
                            product.setPricePerKg(produtjson.getDouble("price_per_kg"));
                            products.add(product);
                        }
                        gIftItems.setProducts(products);
                    }
                    
                    objectsGifts.add(gIftItems);
                }
                
                mapOfObjectsList.put("gift_items", objectsGifts);
                
            }
		}
		
		return mapOfObjectsList;
	}
	
	/**
	 * Parse category response
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<Category> parseCategoryResponse(JSONObject response) throws JSONException
	{
		
		// Returns null when the categories array is empty. has_sub_categories is stored as the raw
		// string from the reply.
		ArrayList<Category> listCategory = null;
		JSONArray jsonArray = response.getJSONArray("categories");
		if(jsonArray != null && jsonArray.length()>0)
		{
			listCategory = new ArrayList<Category>();
			for(int i = 0;i<jsonArray.length();i++)
			{
				JSONObject object = jsonArray.getJSONObject(i);
				Category category = new Category();
				category.setName(object.getString("name"));
				category.setDescription(object.getString("description"));
				category.setHindiDescription(object.getString("description_hindi"));
				category.setHindiName(object.getString("name_hindi"));
				category.setId(object.getString("id"));
				category.setPicUrl(object.getString("image"));
				category.setHasSubCategory(object.getString("has_sub_categories"));
				listCategory.add(category);
			}
		}
		
		return listCategory;
		
	}
	
	
	public static ArrayList<SubCategory> parseSubCategoryResponse(JSONObject response) throws JSONException
	{
		// Returns null when the sub_categories array is empty; every listed field is required for
		// each element.
		ArrayList<SubCategory> listSubCategory = null;
		JSONArray jsonArray = response.getJSONArray("sub_categories");
		if(jsonArray != null && jsonArray.length()>0)
		{
			listSubCategory = new ArrayList<SubCategory>();
			for(int i = 0;i<jsonArray.length();i++)
			{
				JSONObject object = jsonArray.getJSONObject(i);
				SubCategory subCategory = new SubCategory();
				subCategory.setId(object.getString("id"));
				subCategory.setPicUrl(object.getString("image"));
				subCategory.setCategory(object.getString("category"));
				subCategory.setDescription(object.getString("description"));
				subCategory.setDescriptionHindi(object.getString("description_hindi"));
				subCategory.setName(object.getString("name"));
				subCategory.setNameHindi(object.getString("name_hindi"));
				listSubCategory.add(subCategory);
			}
		}
		
		return listSubCategory;
	}


	public static ArrayList<States> parseStateServiceResponse(JSONObject response) throws JSONException
	{
		// Returns null when the states array is empty. Each state still gets a city list, which is
		// empty when its cities array is empty. City ids come from city_id, not from id.
		ArrayList<States> states = null;
		JSONArray statesArray = response.getJSONArray("states");
		if(statesArray != null && statesArray.length() > 0)
		{
			states = new ArrayList<States>();
			for(int i = 0;i<statesArray.length();i++)
			{
				JSONObject  objState = statesArray.getJSONObject(i);
				States state = new States();
				state.setStateName(objState.getString("state_name"));
				state.setId(objState.getString("id"));
				
				JSONArray cityArray = objState.getJSONArray("cities");
				ArrayList<City> cityArrayList = new ArrayList<City>();
				if(cityArray != null && cityArray.length() >0)
				{
					for(int j = 0;j<cityArray.length();j++)
					{
						JSONObject objectCity = cityArray.getJSONObject(j);
						City city = new City();
						city.setId(objectCity.getString("city_id"));
						city.setCityName(objectCity.getString("city_name"));
						cityArrayList.add(city);
					}
				}
				state.setListCity(cityArrayList);
				states.add(state);
			}
		}
		return states;
	}

	/**
	 * Parse response for products
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<Product> parseProductsResponse(JSONObject response) throws JSONException
	{
		JSONArray jsonArray = response
				.getJSONArray("products");
		
		// Stays null when the products array is empty. Each price must be numeric, or getDouble
		// throws.
		ArrayList<Product> listProducts = null;
		
		if(jsonArray != null && jsonArray.length() >0)
		{
			
			listProducts = new ArrayList<Product>();
			
			for(int i = 0;i<jsonArray.length();i++)
			{
				JSONObject object = jsonArray.getJSONObject(i);
				Product product = new Product();
				product.setQuantity(object.getString("quantity"));
				product.setBrand(object.getString("brand"));
				product.setId(object.getString("id"));
				product.setPrice(object.getDouble("price"));
				product.setAddedOn(object.getString("added_on"));
				product.setBrandHindi(object.getString("brand_hindi"));
				product.setDescription(object.getString("description"));
				product.setDescriptionHindi(object.getString("description_hindi"));
				product.setIconUrl(object.getString("image"));
				product.setLuxury(object.getString("luxury"));
				listProducts.add(product);
			}
		}
		
		return listProducts;
	}
	
	/**
	 * Never throws. Any failure, including a missing msg key or a null response, prints the stack
	 * trace and returns an empty string.
	 */
	public static String getServiceMessage(JSONObject response)
	{
		String message;
		try {
			message = response.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			message = "";
		}
		return message;
	}


	public static ArrayList<UserOrders> parseUserOrders(JSONObject response) throws JSONException
	{
		// Returns null when orders is empty. Each order keeps its product ids, quantities, prices
		// and statuses as raw strings, and product_details is expanded into Product beans.
		ArrayList<UserOrders> listUserOrders = null;
		JSONArray array = response.getJSONArray("orders");
		if(array != null && array.length() > 0)
		{
			listUserOrders = new ArrayList<UserOrders>();
			
			for(int i =0;i<array.length();i++)
			{
				
				JSONObject orderObject = array.getJSONObject(i);
				UserOrders orders = new UserOrders();
				orders.setConfirmedOn(AppUtitlity.getNewsDate(orderObject.getString("confirmed_on")));
				
				orders.setUserId(orderObject.getString("user_id"));
				orders.setTransactionId(orderObject.getString(AppConstants.KEY_TRANSACTION_ID));
				orders.setProductIds(orderObject.getString("products"));
				orders.setQuantity(orderObject.getString("quantity_of_products"));
				orders.setPriceOfProducts(orderObject.getString("price_of_products"));
				orders.setStatus(orderObject.getString("status_of_products"));
				orders.setTotalPrice(orderObject.getString("total_price"));
							
				JSONArray jsonParray = orderObject.getJSONArray("product_details");
						ArrayList<Product> lisProducts = new ArrayList<Product>();
						// setProduct is called only when product_details is not empty, so an order
						// without details gets no product list from this parser.
						if(jsonParray != null && jsonParray.length() >0)
						{
							for(int j =0;j<jsonParray.length();j++)
							{
								JSONObject jsonProduct = jsonParray.getJSONObject(j);
								Product product = new Product();
								// Detail entries come in two shapes, and keys missing from one
								// shape fall back. brand falls back to name and brand_hindi to
								// name_hindi. A missing category, subcategory or luxury becomes
								// "", and a missing price or packing_charges becomes 0.0.
								// description, image, description_hindi, quantity, added_on,
								// order_id, status and type are read with getString, so both
								// shapes must have them.
								product.setId(jsonProduct.getString("id"));
								// if it is normal product
								if(jsonProduct.has("category"))
								{
									product.setCategory(jsonProduct.getString("category"));
								}
								else
								{
									product.setCategory("");
								}
								if(jsonProduct.has("subcategory"))
								{
									product.setSubCategory(jsonProduct.getString("subcategory"));
								}
								else
								{
									product.setSubCategory("");
								}
								
								if(jsonProduct.has("brand"))
								{
									product.setBrand(jsonProduct.getString("brand"));
								}
								else
								{
									product.setBrand(jsonProduct.getString("name"));
								}
								                                            								
								if(jsonProduct.has("price"))
								{
									product.setPrice(jsonProduct.getDouble("price"));
								}
								else
								{
								    product.setPrice(0.0);
								}	                                                                            
								product.setDescription(jsonProduct.getString("description"));
								product.setIconUrl(jsonProduct.getString("image"));
								// JSON Key - Brand Hindi/ Gift item Name hindi
								if(jsonProduct.has("brand_hindi"))
								{
								    product.setBrandHindi(jsonProduct.getString("brand_hindi"));
								}
								else
								{
								    product.setBrandHindi(jsonProduct.getString("name_hindi"));
								}
								
								if(jsonProduct.has("packing_charges"))
								{
								    product.setPackginCharge(jsonProduct.getDouble("packing_charges"));
								}
								else
								{
								    product.setPackginCharge(0.0);
								}  
								
								product.setDescriptionHindi(jsonProduct.getString("description_hindi"));
								product.setQuantity(jsonProduct.getString("quantity"));
								
								if(jsonProduct.has("luxury"))
								{
									product.setLuxury(jsonProduct.getString("luxury"));
								}
								else
								{
									product.setLuxury("");
								}
								product.setAddedOn(AppUtitlity.getNewsDate(jsonProduct.getString("added_on")));
								product.setOrderId(jsonProduct.getString("order_id"));
								product.setStatus(jsonProduct.getString("status"));
								product.setType(jsonProduct.getString("type"));
								lisProducts.add(product);
							}
							orders.setProduct(lisProducts);
						}	
						listUserOrders.add(orders);
			}
		}
		return listUserOrders;
	}  
	
	/**
	 * Validates the timestamp format and returns the input unchanged.
	 */
	public static String getTimeStamp(String timeStamp) throws ParseException
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
		// A string that does not fit the pattern makes parse throw ParseException, which passes up
		// to the caller.
		Date parsedDate = simpleDateFormat.parse(timeStamp);
		new Timestamp(parsedDate.getTime());
		return timeStamp;
	}
	
	
	
	public static ArrayList<SearchModel> parseSearchServiceResponse(JSONObject response) throws JSONException
	{
		// Returns null when the data array is empty. Category and sub-category are each stored
		// both as a name and as an id.
		ArrayList<SearchModel> listSearch = null;
		JSONArray arrayJson = response.getJSONArray("data");
		if(arrayJson != null && arrayJson.length() > 0)
		{
			listSearch = new ArrayList<SearchModel>();
			for(int i = 0;i<arrayJson.length();i++)
			{
				JSONObject object = arrayJson.getJSONObject(i);
				SearchModel model = new SearchModel();
				model.setBrand(object.getString("brand"));
				model.setCategory(object.getString("category"));
				model.setCategory_id(object.getString("category_id"));
				model.setId(object.getString("id"));
				model.setSub_category(object.getString("sub_category"));
				model.setSub_category_id(object.getString("sub_category_id"));
				listSearch.add(model);
			}
		}
		return listSearch;
		
	}


    public static ArrayList<GiftItemPacking> parseGiftPacking(JSONObject response) throws JSONException
    {
        // Always returns a non-null list, empty when gift_packing is empty, though a missing key
        // still throws. Each price must be numeric for getDouble.
        ArrayList<GiftItemPacking> listGiftPacking;
        JSONArray array = response.getJSONArray("gift_packing");
        if(array != null && array.length() > 0)
        {
            listGiftPacking = new ArrayList<GiftItemPacking>();
            for(int i = 0;i<array.length();i++)
            {
                JSONObject object = array.getJSONObject(i);
                GiftItemPacking packing = new GiftItemPacking();
                packing.setId(object.getString("id"));
                packing.setTitle(object.getString("title"));
                packing.setPrice(object.getDouble("price"));
                packing.setDescription(object.getString("description"));
                packing.setImageUrl(object.getString("image"));
                packing.setHindi_description(object.getString("description_hindi"));
                packing.setHindi_title(object.getString("title_hindi"));
                listGiftPacking.add(packing);
            }
        }
        else
        {
            listGiftPacking = new ArrayList<GiftItemPacking>();
            
        }
        return listGiftPacking;
        
    }


}
