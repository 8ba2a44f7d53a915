/*
 * Stand-in for the PayUMoney SDK's PayUmoneySdkInitilizer (billing): PaymentParam and its Builder
 * hold the payment's fields; startPaymentActivityForResult takes no payment. It answers the
 * calling activity as a payment screen closed unpaid would: onActivityResult with request code
 * 1001 (PAYU_SDK_PAYMENT_REQUEST_CODE) and RESULT_CANCELED, no data, posted to the main looper.
 * Nothing is ever paid.
 */
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class PayUmoneySdkInitilizer {

    private static final String TAG = "PayUmoneySdkInitilizer";
    public static final int PAYU_SDK_PAYMENT_REQUEST_CODE = 1001;

    private PayUmoneySdkInitilizer() {
    }

    public static void startPaymentActivityForResult(final Activity activity, PaymentParam paymentParam) {
        Log.i(TAG, "PayUMoney stand-in: payment " + paymentParam.params.get("txnid") + " of "
                + paymentParam.params.get("amount") + " with hash " + paymentParam.params.get("hash") + " not taken (answers unpaid)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    // Activity.onActivityResult is protected, so the stub reaches it by reflection
                    // and calls it directly on the calling activity; no activity is ever started,
                    // unlike the SDK, which opens its own payment screen for the result.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, PAYU_SDK_PAYMENT_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot answer the payment request", e);
                }
            }
        });
    }

    public static class PaymentParam {
        final Map<String, String> params;

        private PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {
            private final Map<String, String> params = new HashMap<>();

            private Builder put(String key, String value) {
                params.put(key, value);
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                return put("merchantId", merchantId);
            }

            public Builder setKey(String key) {
                return put("key", key);
            }

            public Builder setIsDebug(boolean isDebug) {
                return put("debug", String.valueOf(isDebug));
            }

            public Builder setAmount(double amount) {
                return put("amount", String.valueOf(amount));
            }

            public Builder setTnxId(String tnxId) {
                return put("txnid", tnxId);
            }

            public Builder setPhone(String phone) {
                return put("phone", phone);
            }

            public Builder setProductName(String productName) {
                return put("productinfo", productName);
            }

            public Builder setFirstName(String firstName) {
                return put("firstname", firstName);
            }

            public Builder setEmail(String email) {
                return put("email", email);
            }

            public Builder setsUrl(String successUrl) {
                return put("surl", successUrl);
            }

            public Builder setfUrl(String failureUrl) {
                return put("furl", failureUrl);
            }

            public Builder setUdf1(String udf1) {
                return put("udf1", udf1);
            }

            public Builder setUdf2(String udf2) {
                return put("udf2", udf2);
            }

            public Builder setUdf3(String udf3) {
                return put("udf3", udf3);
            }

            public Builder setUdf4(String udf4) {
                return put("udf4", udf4);
            }

            public Builder setUdf5(String udf5) {
                return put("udf5", udf5);
            }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
