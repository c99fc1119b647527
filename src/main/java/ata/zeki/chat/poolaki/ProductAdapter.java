/*
 * Feeds a RecyclerView shop list from a list of Ea products and draws them in reverse order, so
 * the list's last element appears first. Each bind fills a row from the product's fields, rewrites
 * the price text as a Toman figure, picks an icon by list index and shows a purchased or
 * subscription status from two id sets. Those sets start empty and are refilled through
 * updatePurchasedAndSubscribedItems, which rebinds every row. Clicks on an enabled row or its buy
 * button pass the product to the G4 callback given at construction.
 */
package ata.zeki.chat.poolaki;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ata.zeki.chat.R;

import ir.tapsell.plus.Ea;
import ir.tapsell.plus.G4;
import ir.tapsell.plus.N7;
import ir.tapsell.plus.Xa;
import ir.tapsell.plus.z8;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live, so the caller
     * must notify the adapter after changing it.
     */
    private final List<Ea> productList;
    private final G4 onProductClick;
    /**
     * Matched against an Ea's a field; these sets keep insertion order and change only through
     * updatePurchasedAndSubscribedItems.
     */
    private final Set<String> purchasedItems = new LinkedHashSet();
    private final Set<String> subscribedItems = new LinkedHashSet();
    private final Map<String, String> skuMap;


    public ProductAdapter(List<Ea> productList, G4 onProductClick) {
        super();
        this.productList = productList;
        this.onProductClick = onProductClick;
        z8[] entries = new z8[]{
                new z8("Eshterak", "Eshterak"),
                new z8("2.Haftegi", "2.Haftegi"),
                new z8("3.Mahiane", "3.Mahiane"),
                new z8("4.Masrafi_A", "4.Masrafi_A"),
                new z8("5.Masrafi_B", "5.Masrafi_B"),
                new z8("6.Daemi_A", "6.Daemi_A"),
                new z8("7.Daemi_B", "7.Daemi_B"),
                new z8("8.Daemi_C", "8.Daemi_C"),
                new z8("9.Daemi_D", "9.Daemi_D"),
                new z8("10.Daemi_E", "10.Daemi_E"),
                new z8("05_kife_pool", "05_kife_pool")
        };
        // Each entry's a becomes a key and its b the value; since every pair repeats the same id,
        // the map lists the known ids and displays each id unchanged.
        Map<String, String> map = new LinkedHashMap<>(N7.q(11));
        for (z8 entry : entries) {
            map.put((String) entry.a, (String) entry.b);
        }
        this.skuMap = map;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Reverses the order: with 5 products, position 0 binds index 4 and position 4 binds index
        // 0.
        int index = this.productList.size() - 1 - position;
        Ea activeProduct = this.productList.get(index);
        // An id missing from skuMap yields null and falls back to the fixed label below.
        String mappedName = (String) this.skuMap.get(activeProduct.a);
        String displayName;
        if (mappedName == null) {
            displayName = "نامشخص";
        } else {
            displayName = mappedName;
        }

        holder.getTxtunicName().setText(displayName);
        holder.getTxtProductName().setText(activeProduct.d);
        holder.getTxtProductPrice().setText(activeProduct.c);
        holder.getTvtozih().setText(activeProduct.e);

        // Reads the price back from the view that was just set from field c, so the steps below
        // work on that same text.
        String priceString = holder.getTxtProductPrice().getText().toString();
        boolean isPriceZero = priceString.equals("صفر ریال");

        if (isPriceZero) {
            holder.getTxtProductPrice().setText("رایگان");
        } else {
            // Strip the currency name and thousands separators from the price string
            String cleanedPriceString = Xa.U(Xa.d0(Xa.U(priceString, "ریال", "")).toString(), ",", "");

            // A null result leaves the raw text from field c on screen.
            Long price = Xa.c0(cleanedPriceString);
            if (price != null) {
                // Integer division drops the last digit, so 12345 rial becomes 1234 Toman.
                long tomanPrice = price / 10; // Convert to Toman

                String formattedPrice;
                if (tomanPrice >= 1000) {
                    // If the price is greater than or equal to 1 thousand Toman, show integer part
                    long tomanInterger = (long) (tomanPrice / 1000);
                    formattedPrice = String.valueOf(tomanInterger) + " هزار تومان";
                } else {
                    // If the price is less than 1 thousand Toman, show full price in Toman
                    formattedPrice = tomanPrice + " تومان";
                }

                holder.getTxtProductPrice().setText(formattedPrice);
            }
        }

        // Keyed on the list index, not the adapter position, so each icon stays with the same
        // product after the reversal; indexes 4 to 6 and anything above 7 get the empty drawable.
        switch (index) {
            case 0:
                holder.getIv1().setBackgroundResource(R.drawable.pool);
                break;
            case 1:
                holder.getIv1().setBackgroundResource(R.drawable.g1);
                break;
            case 2:
                holder.getIv1().setBackgroundResource(R.drawable.g2);
                break;
            case 3:
                holder.getIv1().setBackgroundResource(R.drawable.ooo);
                break;
            case 7:
                holder.getIv1().setBackgroundResource(R.drawable.music);
                break;
            default:
                holder.getIv1().setBackgroundResource(R.drawable.empty);
        }

        boolean isEnabled = true;
        // Purchased is checked first, so an id that is in both sets shows only the purchased
        // label.
        if (this.purchasedItems.contains(activeProduct.a)) {
            ViewGroup.LayoutParams params = holder.getTxtStatus().getLayoutParams();
            // -1 is MATCH_PARENT for both dimensions, which makes the status label visible.
            params.width = -1;
            params.height = -1;
            holder.getTxtStatus().setLayoutParams(params);
            holder.getTxtStatus().setText("خریداری شده✔");
            holder.getTxtStatus().setTextColor(Color.BLUE);
            isEnabled = false;

            // These ids stay buyable after purchase, while every other purchased id disables the
            // row.
            if ("4.Masrafi_A".equals(activeProduct.a) || "5.Masrafi_B".equals(activeProduct.a)) {
                isEnabled = true;
            }
            if ("05_kife_pool".equals(activeProduct.a)) {
                isEnabled = true;
            }
        } else if (this.subscribedItems.contains(activeProduct.a)) {
            // Subscribed rows show a label but keep isEnabled true, so they stay clickable.
            ViewGroup.LayoutParams params = holder.getTxtStatus().getLayoutParams();
            params.width = -1;
            params.height = -1;
            holder.getTxtStatus().setLayoutParams(params);
            holder.getTxtStatus().setText("اشتراک فعال✔");
            holder.getTxtStatus().setTextColor(Color.BLUE);
        } else {
            ViewGroup.LayoutParams params = holder.getTxtStatus().getLayoutParams();
            // Rows are recycled, so the label is shrunk to zero size here to hide a status left
            // from an earlier binding; its text and color are not reset.
            params.width = 0;
            params.height = 0;
            holder.getTxtStatus().setLayoutParams(params);
        }

        holder.getBtnBuy().setEnabled(isEnabled);
        // A disabled button is dimmed to half opacity as well as disabled.
        holder.getBtnBuy().setAlpha(isEnabled ? 1.0F : 0.5F);
        // Listeners are replaced on every bind; the captured flag makes both click targets ignore
        // taps on disabled rows, even though only the button is setEnabled.
        final boolean clickable = isEnabled;
        holder.itemView.setOnClickListener(view -> {
            if (clickable) {
                this.onProductClick.invoke(activeProduct);
            }
        });
        holder.getBtnBuy().setOnClickListener(view -> {
            if (clickable) {
                this.onProductClick.invoke(activeProduct);
            }
        });
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // so the layout's params resolve against it.
        View view = inflater.inflate(R.layout.clv_shop, parent, false);
        ProductAdapter.ProductViewHolder viewHolder = new ProductAdapter.ProductViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.productList.size();
    }

    public final void updatePurchasedAndSubscribedItems(Set<String> purchased, Set<String> subscribed) {
        this.purchasedItems.clear();
        // Elements are copied into the adapter's own sets, so later changes to the arguments have
        // no effect until this is called again.
        this.purchasedItems.addAll((Collection) purchased);
        this.subscribedItems.clear();
        this.subscribedItems.addAll((Collection) subscribed);
        // Rebinds every row, since any product's status may have changed.
        this.notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once per inflated layout so binding avoids repeated findViewById
     * calls; the casts require the clv_shop layout to use these view types.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtunicName;
        private final TextView txtProductName;
        private final TextView txtProductPrice;
        private final TextView tvtozih;
        private final ImageView iv1;
        private final TextView txtStatus;
        private final LinearLayout btnBuy;

        public ProductViewHolder(View view) {
            super(view);
            View child = view.findViewById(R.id.unicName);
            this.txtunicName = (TextView) child;
            child = view.findViewById(R.id.txtProductName);
            this.txtProductName = (TextView) child;
            child = view.findViewById(R.id.txtProductPrice);
            this.txtProductPrice = (TextView) child;
            child = view.findViewById(R.id.tvtozih);
            this.tvtozih = (TextView) child;
            child = view.findViewById(R.id.iv1);
            this.iv1 = (ImageView) child;
            child = view.findViewById(R.id.txtStatus);
            this.txtStatus = (TextView) child;
            child = view.findViewById(R.id.btnBuy);
            this.btnBuy = (LinearLayout) child;
        }

        public final TextView getTxtunicName() {
            return this.txtunicName;
        }

        public final TextView getTxtProductName() {
            return this.txtProductName;
        }

        public final TextView getTxtProductPrice() {
            return this.txtProductPrice;
        }

        public final TextView getTvtozih() {
            return this.tvtozih;
        }

        public final ImageView getIv1() {
            return this.iv1;
        }

        public final TextView getTxtStatus() {
            return this.txtStatus;
        }

        public final LinearLayout getBtnBuy() {
            return this.btnBuy;
        }
    }
}
