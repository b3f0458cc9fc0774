/*
 * Stand-in for Checkout's Inventory (org.solovyev.android:checkout): the products and the owned
 * purchases. Here every product type is supported and nothing is owned.
 */
package org.solovyev.android.checkout;

import java.util.HashMap;
import java.util.Map;

public interface Inventory {

    interface Callback {
        void onLoaded(Products products);
    }

    final class Request {
        private Request() {
        }

        public static Request create() {
            return new Request();
        }

        public Request loadAllPurchases() {
            return this;
        }
    }

    final class Product {
        public final String id;
        public final boolean supported;

        Product(String id, boolean supported) {
            this.id = id;
            this.supported = supported;
        }

        /**
         * Always false in this stub, whatever the SKU; in Checkout it reports whether a purchase
         * of that SKU is owned.
         */
        public boolean isPurchased(String sku) {
            return false;
        }
    }

    final class Products {
        private final Map<String, Product> map = new HashMap<>();

        Products() {
            map.put(ProductTypes.IN_APP, new Product(ProductTypes.IN_APP, true));
            map.put(ProductTypes.SUBSCRIPTION, new Product(ProductTypes.SUBSCRIPTION, true));
        }

        public Product get(String productType) {
            return map.get(productType);
        }
    }
}
