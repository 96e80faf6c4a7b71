/*
 * Holds a clientNo, a replayTradeCount and a totalReplayAmt. A tradesInfo list gives each trade's
 * number, currentPeriod and two ReplayAmt values. ReplayAmt keeps currency, amount, cent and
 * centFactor, all as strings.
 */
package com.quariza.provider.bean;

import java.util.List;

public class TradInfoBean {
    public String replayTradeCount;
    public ReplayAmt totalReplayAmt;
    public String clientNo;
    public List<TradesInfo> tradesInfo;
    public class ReplayAmt {
        public String currency;
        public String amount;
        public String cent;
        public String centFactor;

    }
    public class TradesInfo {
        public String tradeNo;
        public String currentPeriod;
        public ReplayAmt periodAmt;
        public ReplayAmt totalReplayAmt;
    }
}
