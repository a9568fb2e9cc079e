package com.eldevel.suits.api;

import com.eldevel.suits.recharge.model.GroupRequest;
import com.eldevel.suits.recharge.model.GroupResponce;
import com.eldevel.suits.recharge.model.HistoryRequest;
import com.eldevel.suits.recharge.model.HistoryResponce;
import com.eldevel.suits.recharge.model.NotiResponce;
import com.eldevel.suits.recharge.model.RechargeRequest;
import com.eldevel.suits.recharge.model.RechargeResponce;
import com.eldevel.suits.recharge.model.RemunerationResponce;
import com.eldevel.suits.recharge.model.TaskRequest;
import com.eldevel.suits.w4.b;
import com.eldevel.suits.y4.a;
import com.eldevel.suits.y4.i;
import com.eldevel.suits.y4.l;

public interface RechargeApi {

    @i({"l-Type: application/json", "cache-control:no-cache"})
    @l("wlenvogpcaodjrumfi")
    b<GroupResponce> getGroups(@a GroupRequest groupRequest);

    @i({"Content-Type: application/json", "cache-control:no-cache"})
    @l("rrnocuaijtcfqxwuat")
    b<HistoryResponce> getHistory(@a HistoryRequest historyRequest);

    @i({"Content-Type: application/json", "cache-control:no-cache"})
    @l("myjrfomlnxyzjzjfgr")
    b<RechargeResponce> submitRecharge(@a RechargeRequest rechargeRequest);

    /**
     * Unlike the three methods above, this one and getNotifications declare no header strings, so
     * they list neither the JSON content type nor the no-cache directive.
     */
    @l("cjcizumaaxdsxaewag")
    b<RemunerationResponce> getRemuneration(@a TaskRequest taskRequest);

    @l("zmjovagnlaguuwamrg")
    b<NotiResponce> getNotifications();

}
