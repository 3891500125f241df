package com.tellerel.gamesdk.common.utils_base.tools;

import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the game's params into the maps the Project and the Channel read, and reads them back.
 */
public class MapUtils {

    /**
     * The role keys Channel.reportData reads.
     */
    public static HashMap<String, Object> toMap(GameRoleParams params) {
        // The role id goes under "charid", the same key Project.pay reads for the order.
        HashMap<String, Object> map = new HashMap<>();
        map.put("role_name", params.getRoleName());
        map.put("charid", params.getRoleId());
        map.put("level", params.getRoleLevel());
        map.put("power", params.getPower());
        map.put("server_id", params.getServerId());
        map.put("server_name", params.getServerName());
        return map;
    }

    /**
     * The keys Channel.pay reads (the Project adds orderId), plus the game order, notify URL,
     * role and server data of the platform order.
     */
    public static HashMap<String, Object> toMap(PayParams params) {
        // Keys here must match those Project.pay reads. Null getter values are stored as null and
        // read back as "" by getString.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productName", params.getProductName());
        map.put("productDesc", params.getProductDesc());
        map.put("productID", params.getProductId());
        // The money value is stored as returned, with no unit conversion.
        map.put("amount", params.getMoney());
        map.put("charid", params.getRoleID());
        map.put("role_name", params.getRoleName());
        map.put("server_id", params.getServerID());
        map.put("server_name", params.getServerName());
        map.put("notify_url", params.getNotifyUrl());
        map.put("extinfo", params.getExtension());
        map.put("gorder", params.getGorder());
        return map;
    }

    /**
     * The value as text; a missing or null value gives "".
     */
    public static String getString(Map<String, Object> map, String key) {
        // A null map also gives "". Example: {"amount": 6} with key "amount" gives "6".
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
