/*
 * Part of the backend stand-in (see BackendServer): the discount lists of model "Discount", whose
 * screens' loading code is missing, served under names taken from their data classes - the store
 * list (DiscountPraiseBO), the coin stores (DiscountPraiseCoinBO), a store's discounts and the other
 * stores' ones (DiscountPraiseInfoBO) and the flash sales (DiscountPraiseExerciseBO). All of it is
 * operator content under the seed's "discounts" key.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.ok;

final class DiscountApi {

    /** The seed's list under this key, image paths as URLs of this server. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(BackendServer.Call c, String key, String imageKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> seed = c.store.seedMap("discounts");
        for (Object o : seed == null ? new ArrayList<>() : (List<Object>) seed.get(key)) {
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
            row.put(imageKey, c.absolute((String) row.get(imageKey)));
            list.add(row);
        }
        return list;
    }

    static void register(BackendServer s) {
        s.add("Discount", "getDiscountPraiseList", c -> ok("", list(c, "stores", "store_image")));
        s.add("Discount", "getDiscountPraiseCoinList", c -> ok("", list(c, "coinStores", "store_image")));
        // more=0: the discounts of store_id; more=1: those of the other stores
        s.add("Discount", "getDiscountPraiseInfoList", c -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> d : list(c, "discounts", "image")) {
                boolean own = ((Number) d.get("store_id")).intValue() == c.num("store_id", 0);
                if (own == (c.num("more", 0) == 0)) found.add(d);
            }
            return ok("", found);
        });
        // times in seconds; the share sold is join / (join + storage)
        s.add("Discount", "getDiscountPraiseExerciseList", c -> {
            List<Map<String, Object>> list = list(c, "exercises", "image");
            for (Map<String, Object> e : list) {
                int join = ((Number) e.get("activity_join")).intValue();
                int total = join + ((Number) e.get("activity_storage")).intValue();
                e.put("current_time", System.currentTimeMillis() / 1000);
                e.put("activity_process", String.valueOf(total == 0 ? 0 : join * 100 / total));
            }
            return ok("", list);
        });
    }
}
