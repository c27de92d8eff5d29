/*
 * Part of the backend stand-in (see BackendServer): the account services of model "User".
 * Phone numbers and user names arrive through TencentTokenStore.encrypt; passwords arrive as
 * PasswordEncoder's hash and are stored as they come. Keys that start with "_" stay on the server.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class AccountApi {

    /** A refusal that the sign-up can't get past by changing the page's fields (resultId -1). */
    private static Map<String, Object> refuse(String msg) {
        Map<String, Object> r = fail(msg);
        r.put("resultId", -1);
        return r;
    }

    static void register(BackendServer s) {
        s.add("User", "getRegisterSMS", c -> {
            String tel = c.decoded("tel");
            if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号码");
            if (c.store.userByTel(tel) != null) return fail("该手机号已注册");
            c.store.sendSms(tel);
            return ok("验证码已发送，请注意查收", null);
        });
        s.add("User", "getFogetSMS", c -> {
            String tel = c.decoded("userName");
            if (c.store.userByTel(tel) == null) return fail("该手机号未注册");
            c.store.sendSms(tel);
            c.store.verifiedPhones.remove(tel);
            return ok("验证码已发送，请注意查收", null);
        });
        s.add("User", "checkMessageCode", c -> {
            String tel = c.decoded("userName");
            if (!c.store.codeMatches(tel, c.str("verificationCode"))) return fail("验证码错误");
            c.store.verifiedPhones.put(tel, true);
            return ok("验证成功", null);
        });
        s.add("User", "fogetPassWord", c -> {
            String tel = c.decoded("userName");
            Map<String, Object> user = c.store.userByTel(tel);
            if (user == null) return fail("该手机号未注册");
            if (c.store.verifiedPhones.remove(tel) == null) return fail("请先验证手机号");
            if (c.str("userPwd").isEmpty()) return fail("请输入新密码");
            user.put("_passWord", c.str("userPwd"));
            c.store.smsCodes.remove(tel);
            return ok("密码修改成功", null);
        });
        s.add("User", "doUserRegister", c -> {
            String tel = c.decoded("userTel");
            String name = c.decoded("userName");
            // -1: the phone or code can't be used (RegisterSecond ends on the failure page);
            // 0: a field the page can change (it stays for another try)
            if (c.store.userByTel(tel) != null) return refuse("该手机号已注册");
            if (!c.store.codeMatches(tel, c.str("verificationCode"))) return refuse("验证码错误");
            if (!name.isEmpty() && c.store.userByAccount(name) != null) return fail("该昵称已被使用");
            if (c.str("passWord").isEmpty()) return fail("请输入密码");
            Map<String, Object> user = c.store.newUser(tel, name.isEmpty() ? tel : name, c.str("passWord"));
            Map<String, Object> inviter = c.store.userByTel(c.decoded("inviteUser"));
            if (inviter != null) {
                user.put("_inviter", inviter.get("userId"));
                IndexApi.reward(c.store, inviter, user);
            }
            c.store.smsCodes.remove(tel);
            return ok("注册成功", Store.publicUser(user));
        });
        s.add("User", "doUserLogin", c -> {
            Map<String, Object> user = c.store.userByAccount(c.str("userName"));
            if (user == null) user = c.store.userByAccount(c.decoded("userName"));
            if (user == null) return fail("用户不存在");
            if (!c.str("passWord").equals(user.get("_passWord"))) return fail("密码错误");
            Map<String, Object> reply = Store.publicUser(user);
            reply.put("sessionKey", c.store.newSession(user));
            return ok("登录成功", reply);
        });
        s.add("User", "doInviteUserRegister", c -> {
            Map<String, Object> user = c.store.userByAccount(c.decoded("userName"));
            Map<String, Object> inviter = c.store.userByTel(c.decoded("inviteUser"));
            if (user == null) return fail("用户不存在");
            if (inviter == null) return fail("邀请人手机号未注册");
            if (inviter == user) return fail("不能邀请自己");
            if (user.get("_inviter") != null) return fail("已填写过邀请人");
            user.put("_inviter", inviter.get("userId"));
            IndexApi.reward(c.store, inviter, user);
            return ok("提交成功", null);
        });
        s.add("User", "matchContracts", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> found = new ArrayList<>();
            Object tels = c.params.get("tels");
            for (Object tel : tels instanceof List ? (List<?>) tels : new ArrayList<>()) {
                Map<String, Object> u = c.store.userByTel(String.valueOf(tel));
                if (u == null || u == c.user || found.contains(u)) continue;
                found.add(u);
                if (c.num("isAutoAdd", 0) == 1) c.store.addFriend(c.user, u);
            }
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> u : found) reply.add(Store.publicUser(u));
            return ok(found.isEmpty() ? "没有匹配到好友" : "匹配成功", reply);
        });
        s.add("User", "postJpush", c -> {
            Map<String, Object> user = c.store.userByTel(c.str("member_mobile"));
            if (user == null) return fail("用户不存在");
            user.put("_registrationID", c.str("registrationID"));
            return ok("上传成功", null);
        });
    }
}
