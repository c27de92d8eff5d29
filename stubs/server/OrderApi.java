/*
 * Part of the backend stand-in (see BackendServer): orders. The goods that stores sell are operator
 * content (seed.json, "orderGoods": id, storeId, name, price, image). A user's saved addresses and
 * orders are kept on the user ("_addresses", "_orders"). An order is made from the submitted rows
 * (goods id and count) at the seed price; a submit that repeats an earlier seq of the same user
 * gives that order again instead of a new one. Orders start unpaid (state 0): payment is not
 * rebuilt, so nothing here marks an order paid.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class OrderApi {

    static void register(BackendServer s) {
        s.add("Order", "getAddressList", c -> {
            if (c.user == null) return needLogin();
            return ok("", list(c.user, "_addresses"));
        });
        s.add("Order", "checkSubmit", c -> {
            if (c.user == null) return needLogin();
            return goodsOf(c, c.num("storeId", 0)).isEmpty() ? fail("该门店暂不支持下单") : ok("可以下单", null);
        });
        s.add("Order", "submitOrder", c -> {
            if (c.user == null) return needLogin();
            String seq = c.str("seq");
            for (Map<String, Object> order : list(c.user, "_orders")) {
                if (!seq.isEmpty() && seq.equals(order.get("_seq"))) return ok("下单成功", publicOrder(order));
            }
            Map<?, ?> addr = c.params.get("addrBo") instanceof Map ? (Map<?, ?>) c.params.get("addrBo") : new LinkedHashMap<>();
            String contract = text(addr.get("contract")), tel = text(addr.get("telphone")), address = text(addr.get("address"));
            if (contract.isEmpty() || tel.isEmpty() || address.isEmpty()) return fail("请填写收货人、电话和地址");
            List<Map<String, Object>> goods = goodsOf(c, c.num("storeId", 0));
            Object details = c.params.get("detailList");
            if (!(details instanceof List) || ((List<?>) details).isEmpty()) return fail("购物车是空的");
            double total = 0;
            int count = 0;
            Map<String, Object> first = null;
            for (Object d : (List<?>) details) {
                Map<?, ?> row = (Map<?, ?>) d;
                Map<String, Object> good = byId(goods, row.get("id"));
                int buy = row.get("buyCount") instanceof Number ? ((Number) row.get("buyCount")).intValue() : 0;
                if (good == null || buy <= 0) return fail("商品已下架或数量有误");
                total += buy * ((Number) good.get("price")).doubleValue();
                count += buy;
                if (first == null) first = good;
            }
            List<Map<String, Object>> addresses = list(c.user, "_addresses");
            if (byId(addresses, addr.get("id")) == null) {
                Map<String, Object> saved = new LinkedHashMap<>();
                saved.put("id", nextId(c.store, "_addresses"));
                saved.put("contract", contract);
                saved.put("telphone", tel);
                saved.put("address", address);
                addresses.add(saved);
            }
            Map<String, Object> order = new LinkedHashMap<>();
            int id = nextId(c.store, "_orders");
            order.put("orderId", id);
            order.put("orderSn", String.format("%06d%06d", c.userId(), id));
            order.put("title", first.get("name") + (((List<?>) details).size() > 1 ? " 等" + ((List<?>) details).size() + "种商品" : ""));
            order.put("desc", c.str("orderDesc"));
            order.put("orderAmount", String.format("%.2f", total));
            order.put("buyNum", String.valueOf(count));
            order.put("orderImage", c.absolute(text(first.get("image"))));
            order.put("state", 0);
            order.put("contract", contract);
            order.put("telphone", tel);
            order.put("address", address);
            order.put("_seq", seq);
            list(c.user, "_orders").add(order);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("messageType", 1);
            message.put("relationId", id);
            message.put("operator_id", 0);
            message.put("title", "下单成功");
            message.put("content", "订单" + order.get("orderSn") + "已提交，待付款" + order.get("orderAmount") + "元");
            c.store.addMessage(c.userId(), message);
            return ok("下单成功", publicOrder(order));
        });
        s.add("Order", "getOrderList", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> order : list(c.user, "_orders")) {
                if (((Number) order.get("state")).intValue() == c.num("state", 0)) reply.add(0, publicOrder(order));
            }
            return ok("", reply);
        });
        s.add("Order", "getOrderInfo", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> order = byId(list(c.user, "_orders"), c.params.get("orderId"), "orderId");
            return order == null ? fail("订单不存在") : ok("", publicOrder(order));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> user, String key) {
        return (List<Map<String, Object>>) user.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }

    /** The next id of the addresses or orders of all users. */
    private static int nextId(Store store, String key) {
        int n = 1;
        for (Map<String, Object> u : store.users) n += list(u, key).size();
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goodsOf(BackendServer.Call c, int storeId) {
        List<Map<String, Object>> goods = new ArrayList<>();
        Object all = c.store.seed.get("orderGoods");
        if (all instanceof List) {
            for (Object g : (List<?>) all) {
                if (((Number) ((Map<String, Object>) g).get("storeId")).intValue() == storeId) goods.add((Map<String, Object>) g);
            }
        }
        return goods;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> items, Object id) {
        return byId(items, id, "id");
    }

    private static Map<String, Object> byId(List<Map<String, Object>> items, Object id, String key) {
        if (!(id instanceof Number)) return null;
        for (Map<String, Object> item : items) {
            if (((Number) item.get(key)).longValue() == ((Number) id).longValue()) return item;
        }
        return null;
    }

    private static String text(Object v) {
        return v == null ? "" : String.valueOf(v).trim();
    }

    private static Map<String, Object> publicOrder(Map<String, Object> order) {
        return Store.publicUser(order);
    }
}
