/*
 * Checks that each of five RechargeApi calls reaches a local HTTP server and comes back as a
 * success whose body has the declared type. RechargeServerStandIn answers POST on each path named
 * in RechargeApi with {} and anything else with 404, so a wrong method or path fails the success
 * check.
 */
package com.eldevel.suits.api;

import static org.junit.Assert.assertTrue;

import com.eldevel.suits.recharge.RechargeServerStandIn;
import com.eldevel.suits.recharge.model.GroupRequest;
import com.eldevel.suits.recharge.model.GroupResponce;
import com.eldevel.suits.recharge.model.HistoryRequest;
import com.eldevel.suits.recharge.model.HistoryResponce;
import com.eldevel.suits.recharge.model.NotiResponce;
import com.eldevel.suits.recharge.model.RechargeRequest;
import com.eldevel.suits.recharge.model.RechargeResponce;
import com.eldevel.suits.recharge.model.RemunerationResponce;
import com.eldevel.suits.recharge.model.TaskRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RechargeApiTest {

    /**
     * execute() runs the call on this thread; the failure message carries the URL and status code.
     */
    private static void assertAnswered(Call<?> call, Class<?> responseType) throws Exception {
        Response<?> response = call.execute();
        assertTrue(call.request().url() + " " + response.code(), response.isSuccessful());
        assertTrue(responseType.isInstance(response.body()));
    }

    @Test
    public void eachCallIsAnswered() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = RechargeServerStandIn.start(0);
        try {
            // Retrofit needs the base URL to end with a slash; Gson turns each {} into a response
            // object with default fields.
            RechargeApi api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RechargeApi.class);
            assertAnswered(api.getGroups(new GroupRequest()), GroupResponce.class);
            assertAnswered(api.getHistory(new HistoryRequest()), HistoryResponce.class);
            assertAnswered(api.submitRecharge(new RechargeRequest()), RechargeResponce.class);
            assertAnswered(api.getRemuneration(new TaskRequest()), RemunerationResponce.class);
            assertAnswered(api.getNotifications(), NotiResponce.class);
        } finally {
            // Stopped in finally so a failed call does not leave the port bound.
            server.stop(0);
        }
    }
}
