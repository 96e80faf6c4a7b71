package com.quariza.provider.activitys;

import com.quariza.provider.car.activity.CarInsuranceDetailActivity;

/**
 * 保单详情 as the ship-side policy lists open it (extra "insure_id"): the same screen as
 * CarInsuranceDetailActivity.
 */
public class DetailsInsuanceSlipActivity extends CarInsuranceDetailActivity {
}
