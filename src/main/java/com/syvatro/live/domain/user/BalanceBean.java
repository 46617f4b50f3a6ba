package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BalanceBean {

    @SerializedName("balance")
    private float balance;
    @SerializedName("frozen")
    private float frozen;
    @SerializedName("available")
    private float available;

    /**
     * Shows two to three decimals, for example 12.5 as "12.50" and 0.1234 as "0.123". Transient, so
     * Gson leaves this formatter alone when it reads the bean.
     */
    private transient NumberFormat balanceNf = new DecimalFormat("#0.00#");

    public String getBalance() {
        return "¥" + balanceNf.format(balance);
    }
}
