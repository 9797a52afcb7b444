/*
 * Formats amounts with a currency symbol and keeps a list of currencies read from a string-array
 * resource. getString builds a DecimalFormat pattern from the currency's default fraction digits
 * and puts the currency's US-locale symbol in front. It returns an empty string when the value is
 * null. The currency list is built on the first getCurrencyList call, and that same list is
 * returned on later calls.
 */
package com.ixravia.appbase.helper

import android.content.Context

import com.ixravia.appbase.R

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Currency
import java.util.Locale

object CurrencyHelper {

    private const val DEFAULT_CURRENCY_FORMAT = "0.00##"
    /**
     * Null until getCurrencyList first runs; after that it stays cached, even if every code was
     * skipped.
     */
    private var currencies: MutableList<Currency>? = null

    val defaultCurrency: Currency
        get() = Currency.getInstance(Locale.getDefault())

    @JvmOverloads
    fun getString(value: Double?, currency: Currency?, addDigitsIfNecessary: Boolean = false): String {
        var result = ""

        val format: String
        val currencySymbol: String
        if (currency != null) {
            currencySymbol = currency.getSymbol(Locale.US)
            val decimals = currency.defaultFractionDigits
            var digits = "0"
            // The dot is added only before the first zero, so 2 fraction digits give "0.00" and 0
            // give "0".
            for (i in 0 until decimals) {
                if (i == 0) {
                    digits += "."
                }
                digits += "0"
            }

            // Optional digits print only when non-zero: 2 decimals give "0.00##", none give
            // "0.####".
            if (addDigitsIfNecessary) {
                if (decimals > 0) {
                    digits += "##"
                } else {
                    digits += ".####"
                }
            }

            format = digits
        } else {
            // Format without currency
            currencySymbol = ""
            format = DEFAULT_CURRENCY_FORMAT
        }

        if (value != null) {
            val formatter = DecimalFormat(format)
            result = String.format("%s%s", currencySymbol, formatter.format(value))
        }

        return result
    }

    fun areEqual(first: Currency?, second: Currency?): Boolean {
        // False if either currency is null, even when both are.
        return first != null && second != null && first.currencyCode.equals(second.currencyCode, true)
    }

    //region Currency List

    fun getCurrencyList(context: Context): List<Currency>? {
        if (currencies == null) {
            currencies = ArrayList()

            // Read supported currencies list from the resources
            val currencyCodes = context.resources.getStringArray(R.array.currency_codes)
            for (currencyCode in currencyCodes) {
                try {
                    val currency = Currency.getInstance(currencyCode)
                    currencies!!.add(currency)
                } catch (e: Exception) {
                    // Ignore unknown currency codes
                    LogHelper.instance.info("CurrencyHelper", "Unknown currency code: " + currencyCode)
                }

            }
        }

        return currencies
    }

    //endregion
}
