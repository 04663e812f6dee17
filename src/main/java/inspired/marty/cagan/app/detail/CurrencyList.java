/*
 * Keeps an ordered list of Currency entries plus an update time, and creates the list lazily on
 * first add or read. Adding replaces any entry with the same id. Reads hand back the live internal
 * list, so edits made by callers change this object's contents.
 */
package inspired.marty.cagan.app.detail;

import java.util.ArrayList;
import java.util.List;

public class CurrencyList {
    private long updateTime;
    private List currencies;

    public CurrencyList() {
        currencies = null;
        updateTime = 0L;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(final long value) {
        updateTime = value;
    }

    /**
     * Scans the whole list, remembers the last entry whose id matches, removes it and then appends
     * the new one, so a replaced currency moves to the end: ids [1,2,3] plus a new 2 give [1,3,2].
     * A null argument is ignored, though the list is still created.
     */
    public synchronized void addCurrency(final Currency currency) {
        int index;

        index = -1;

        try {
            if (currencies == null) {
                currencies = new ArrayList();
            }

            if (currency != null) {
                for (int i = 0; i < currencies.size(); i++) {
                    Currency el;

                    el = (Currency) currencies.get(i);

                    if (el.getId() == currency.getId()) {
                        index = i;
                    }
                }

                if (index >= 0 && index < currencies.size()) {
                    currencies.remove(index);
                }

                currencies.add(currency);
            }
        } catch (Throwable e) {
        }
    }

    public synchronized List getCurrencies() {
        if (currencies == null) {
            currencies = new ArrayList();
        }

        return currencies;
    }

    @Override
    public String toString() {
        String result;

        result = null;

        try {
            StringBuilder sb;
            Currency currency;

            sb = new StringBuilder();

            if (currencies != null) {
                for (int i = 0; i < currencies.size(); i++) {
                    currency = (Currency) currencies.get(i);
                    // Index i is zero-based, so the first currency prints as set 0.
                    sb.append(String.format("[第%d套虚拟货币:%s,汇率=%d,编号:%d]",
                            i,
                            currency.getName(),
                            currency.getCode(),
                            currency.getId()
                    ));
                }
            }

            result = String.format("Update:[%d],Currencys:%s",
                    updateTime,
                    sb.toString()
            );
        } catch (Throwable e) {
        }

        if (result == null) {
            result = super.toString();
        }

        return result;
    }

}
