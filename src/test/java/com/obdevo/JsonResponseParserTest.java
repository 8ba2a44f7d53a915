/*
 * Pins down how JsonResponseParser turns server JSON into beans: which keys are optional and
 * default to an empty string or zero, which are required and throw JSONException, and how an empty
 * array comes back as null from some parsers and as an empty list from others. Each test builds
 * JSONObject inputs from single-quoted literals, which org.json accepts, and calls the static
 * parser methods directly on them.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obdevo.beans.Product;
import com.obdevo.beans.ShowCart;
import com.obdevo.beans.UserOrders;
import com.obdevo.responseparser.JsonResponseParser;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The parsing rules the jobs rest on. */
public class JsonResponseParserTest extends AppTest {

    /**
     * A login response with no phone key; cart_product_count is a JSON number rather than a
     * string, and it is read back as the int 2.
     */
    private static final String USER = "{'user':{'id':'7','username':'A Buyer','image':'','gcm_token':'g','udid':'u',"
            + "'device_type':'0','profile_status':'1','social_access_token':'','remember_token':'t',"
            + "'signup_type':'0','email_id':'a@example.com','cart_product_count':2}}";

    @Test
    public void userPhoneIsOptionalOnLoginButRequiredOnProfileUpdate() throws Exception {
        // The missing phone becomes an empty string instead of an exception.
        assertEquals("", JsonResponseParser.parseUserResponse(new JSONObject(USER)).getPhone());
        assertEquals(2, JsonResponseParser.parseUserResponse(new JSONObject(USER)).getCartCount());
        // The same JSON that login parsing accepts must fail profile parsing, because that parser
        // requires phone; fail is reached only if no JSONException is thrown.
        try {
            JsonResponseParser.parseUpdateProfileResponse(new JSONObject(USER));
            fail("phone is required");
        } catch (JSONException expected) {
        }
        // A response without a message key yields an empty string, not null or an exception.
        assertEquals("", JsonResponseParser.getServiceMessage(new JSONObject("{}")));
    }

    @Test
    public void emptyArraysGiveNullOrEmptyListsAsEachParserSays() throws Exception {
        // Cart and gift packing return empty lists for an empty array, while the address,
        // category, product and order parsers return null, so callers must check each result
        // differently.
        assertTrue(JsonResponseParser.parseShowCartData(new JSONObject("{'cart':[]}")).isEmpty());
        assertTrue(JsonResponseParser.parseGiftPacking(new JSONObject("{'gift_packing':[]}")).isEmpty());
        assertNull(JsonResponseParser.parseGetAddressServiceResponse(new JSONObject("{'addresses':[]}")));
        assertNull(JsonResponseParser.parseCategoryResponse(new JSONObject("{'categories':[]}")));
        assertNull(JsonResponseParser.parseProductsResponse(new JSONObject("{'products':[]}")));
        assertNull(JsonResponseParser.parseUserOrders(new JSONObject("{'orders':[]}")));
        // The home payload nests both arrays under an outer parent_categories object; an empty
        // array leaves its key out of the map rather than storing an empty list.
        HashMap<String, Object> home = JsonResponseParser.parseParentCategoryResponse(
                new JSONObject("{'parent_categories':{'parent_categories':[],'gift_items':[]}}"));
        assertFalse(home.containsKey("parent_categories"));
        assertFalse(home.containsKey("gift_items"));
        // A missing cart key is an error, not an empty cart.
        try {
            JsonResponseParser.parseShowCartData(new JSONObject("{}"));
            fail("cart is required");
        } catch (JSONException expected) {
        }
        try {
            // gift_items must be present even when the other array is empty.
            JsonResponseParser.parseParentCategoryResponse(new JSONObject("{'parent_categories':{'parent_categories':[]}}"));
            fail("gift_items is required");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void cartEntryGiftFlagPicksTheProductLayout() throws Exception {
        // The first entry has gift_item '0' with brand and price; the second has gift_item '1'
        // with name, packing_charges and an entry-level total_price, so the flag decides which
        // product fields are read.
        ArrayList<ShowCart> cart = JsonResponseParser.parseShowCartData(new JSONObject("{'cart':["
                + "{'id':'1','product_id':'3','quantity':'2','user_id':'7','added_on':'0','gift_item':'0','product':[{'id':'3',"
                + "'category':'1','subcategory':'2','brand':'Almonds','brand_hindi':'b','price':900,'description':'d',"
                + "'description_hindi':'dh','image':'','quantity':'1','luxury':'0','added_on':'0'}]},"
                + "{'id':'2','product_id':'1','quantity':'1','user_id':'7','added_on':'0','gift_item':'1','total_price':750,"
                + "'product':[{'id':'1','name':'Festive Tray','name_hindi':'t','packing_charges':'','description':'d',"
                + "'description_hindi':'dh','image':'','quantity':'1'}]}]}"));
        Product regular = cart.get(0).getProduct();
        assertEquals("Almonds", regular.getBrand());
        assertEquals(900.0, regular.getPrice(), 0);
        Product gift = cart.get(1).getProduct();
        // A gift's name lands in the brand field, so both kinds can be shown through getBrand.
        assertEquals("Festive Tray", gift.getBrand());
        // An empty packing_charges string parses as 0.0 rather than throwing.
        assertEquals(0.0, gift.getPackginCharge(), 0);
        assertEquals(750.0, gift.getTotalPrice(), 0);
    }

    @Test
    public void orderProductsFallBackBetweenProductAndGiftKeys() throws Exception {
        // The only product detail carries gift-style keys (name, name_hindi) and no price, packing
        // charge or luxury, so the parser must fall back: name fills brand and the absent values
        // become 0.0 or an empty string.
        ArrayList<UserOrders> orders = JsonResponseParser.parseUserOrders(new JSONObject("{'orders':[{"
                + "'confirmed_on':'0','user_id':'7','transaction_id':'T1','products':'1','quantity_of_products':'1',"
                + "'price_of_products':'750','status_of_products':'1','total_price':'750','product_details':[{'id':'1',"
                + "'name':'Festive Tray','name_hindi':'t','description':'d','description_hindi':'dh','image':'',"
                + "'quantity':'1','added_on':'0','order_id':'5','status':'1','type':'2'}]}]}"));
        Product gift = orders.get(0).getProduct().get(0);
        assertEquals("Festive Tray", gift.getBrand());
        assertEquals("t", gift.getBrandHindi());
        assertEquals(0.0, gift.getPrice(), 0);
        assertEquals(0.0, gift.getPackginCharge(), 0);
        assertEquals("", gift.getLuxury());
    }
}
