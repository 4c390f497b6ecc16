/*
 * Implements a contact plugin task: execute reads every request field from the params map, picks a
 * handler by the "method" value and passes the caller's callback through to it. Most handlers
 * build a Retrofit call with AddressApi and run it through SimpleRequest, either handing the JSON
 * straight back or reshaping it first: renaming sequence ids, wrapping lists as "infolist", or
 * unwrapping nested objects. Some responses also update shared state: user rows through
 * ContactDao, the photo URL stored in AppSession, and ImageLoader's disk cache. Password changes
 * pick an encryption path, one of which chains through EncryptPwdCallback and
 * EncryptResultCallback. The Gson instance, the pending search call and the sync manager are
 * fields kept across execute calls.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.contact.address.AddressApi;
import com.quaralia.contact.sync.ContactSyncManager;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.security.EncryptUtil;
import com.quaralia.plugin.PluginTask;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPlugin extends PluginTask {

    /**
     * Created on the first sync request and then reused, so isSyncing() can see a run started by
     * an earlier execute call.
     */
    private ContactSyncManager orgSync;
    /**
     * The search call issued most recently; only searchContacts reads or replaces it.
     */
    private Call<ResponseBody> pendingCall;
    /**
     * Built lazily at the top of execute. The response handlers in loadContactDetail and
     * loadPersonalDetail call gson.fromJson, so they depend on execute having run before them.
     */
    private Gson gson;

    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        // When this check fails, nothing is dispatched.
        if (checkParams(params, callback)) {
            String action = params.get("method");
            String userguid = params.get("userguid");
            String ouGuid = params.get("ouguid");
            String type = params.get("type");
            String keyword = params.get("keyword");
            String groupGuid = params.get("groupguid");
            String groupName = params.get("groupname");
            String objectGuid = params.get("objectguid");
            String picContentType = params.get("piccontenttype");
            String picContent = params.get("piccontent");
            String picPath = params.get("picpath");
            String issyncall = params.get("issynall");
            String key = params.get("key");
            String value = params.get("value");
            String oldPwd = params.get("oldpwd");
            String newPwd = params.get("newpwd");
            String currentPageIndex = params.get("currentpageindex");
            String pageSize = params.get("pagesize");
            String sequenceId = params.get("sequenceid");
            String encrypttype = params.get("encrypttype");
            if ("getOUAndUserList".equalsIgnoreCase(action)) {
                loadOuAndUsers(context, ouGuid, callback);
            } else if ("getParentOUList".equalsIgnoreCase(action)) {
                loadParentOuList(context, ouGuid, callback);
            } else if ("getContactDetailInfo".equalsIgnoreCase(action)) {
                loadContactDetail(context, userguid, sequenceId, callback);
            } else if ("getPersonalDetailInfo".equalsIgnoreCase(action)) {
                loadPersonalDetail(context, callback);
            } else if ("getUserInfo".equalsIgnoreCase(action)) {
                getUserInfo(context, callback);
            } else if ("getGroupList".equalsIgnoreCase(action)) {
                loadGroupList(context, type, callback);
            } else if ("getGroupMemberList".equalsIgnoreCase(action)) {
                loadGroupMembers(context, type, groupGuid, keyword, currentPageIndex, pageSize, callback);
            } else if ("addMyGroup".equalsIgnoreCase(action)) {
                addGroup(context, groupName, callback);
            } else if ("editMyGroup".equalsIgnoreCase(action)) {
                editGroup(context, groupName, groupGuid, callback);
            } else if ("deleteMyGroup".equalsIgnoreCase(action)) {
                deleteGroup(context, groupGuid, callback);
            } else if ("addMyGroupMember".equalsIgnoreCase(action)) {
                addGroupMember(context, groupGuid, objectGuid, callback);
            } else if ("deleteMyGroupMember".equalsIgnoreCase(action)) {
                removeGroupMember(context, groupGuid, objectGuid, callback);
            } else if ("updatePersonalPhoto".equalsIgnoreCase(action)) {
                updatePersonalPhoto(context, picContentType, picContent, picPath, callback);
            } else if ("editPersonalInfo".equalsIgnoreCase(action)) {
                editPersonalInfo(context, key, value, callback);
            } else if ("editPersonalPwd".equalsIgnoreCase(action)) {
                editPassword(context, oldPwd, newPwd, callback);
            } else if ("synOrganization".equalsIgnoreCase(action)) {
                syncOrganization(context, issyncall, callback);
            } else if ("searchContactsWithKeyword".equalsIgnoreCase(action)) {
                // A missing keyword becomes an empty string, so the search still runs instead of
                // being rejected as a parameter error.
                if (keyword == null) {
                    keyword = "";
                }
                searchContacts(context, keyword, currentPageIndex, pageSize, callback);
            } else if ("getUserDetailWithSequenceid".equalsIgnoreCase(action)) {
                loadUserDetailBySequenceId(context, sequenceId, callback);
            } else if ("getAllUserListWithOUGuid".equalsIgnoreCase(action)) {
                loadAllUsersByOu(context, ouGuid, callback);
            } else if ("getUserInfoList".equalsIgnoreCase(action)) {
                loadUserInfoList(context, userguid, sequenceId, callback);
            } else if ("getOUInfo".equalsIgnoreCase(action)) {
                loadOuInfo(context, ouGuid, callback);
            } else if ("editPwd".equalsIgnoreCase(action)) {
                changePassword(context, oldPwd, newPwd, encrypttype, callback);
            } else {
                // Any method name not matched above is answered as a parameter error.
                sendParamError(callback);
            }
        }
    }

    /**
     * 加载人员范本内容
     *
     * @param context  上下文
     * @param userguid 人员GUID
     */
    private void loadContactDetail(Context context, String userguid,
                                   String sequenceid, ResponseCallback<JsonObject> callback) {
        // Either id is enough; only a request with both missing is rejected.
        if (userguid == null && sequenceid == null) {
            sendParamError(callback);
            return;
        }
        // The sequence id takes precedence when both ids are given. For example, userguid "u1"
        // with sequenceid "s9" calls getUserDetailBySeqId("s9"), and "u1" is ignored.
        final Call<ResponseBody> request =
                sequenceid == null ? AddressApi.getUserDetail(userguid)
                        : AddressApi.getUserDetailBySeqId(sequenceid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The id rename runs before parsing, so when "ccim" is enabled both the bean
                    // written to ContactDao and the JSON passed to the caller carry "sequenceid".
                    // The local update happens even when callback is null.
                    convertUserInfo(data);
                    UserDetailBean detailBean = gson.fromJson(data.toString(), UserDetailBean.class);
                    ContactDao.updateUser(detailBean);
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                    // 报错
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).call();
        }
    }

    private void loadOuAndUsers(Context context, final String ouGuid,
                                final ResponseCallback<JsonObject> callback) {
        if (!checkParams(ouGuid, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.getOuListWithUser(ouGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (callback != null) {
                        // The rename, and the reply itself, happen only when a callback exists.
                        convertUserList(data, "userlist");
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg,
                                      @Nullable JsonObject data) {
                    // 报错
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).call();
        }
    }

    private void loadParentOuList(Context context, final String ouGuid,
                                  final ResponseCallback<JsonObject> callback) {
        if (!checkParams(ouGuid, callback)) {
            return;
        }
        // An empty or whitespace-only guid is answered at once with an empty object, and no
        // request is sent.
        if ("".equals(ouGuid.trim())) {
            callback.onResponse(new JsonObject());
            return;
        }
        final Call<ResponseBody> request = AddressApi.getParentOuList(ouGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // Only "parentoulist" is kept, renamed to "infolist"; every other field is
                    // dropped. If it is missing or not an array, the caller gets an empty object.
                    JsonObject result = new JsonObject();
                    if (data.has("parentoulist") && data.get("parentoulist") instanceof JsonArray) {
                        result.add("infolist", data.get("parentoulist"));
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg,
                                      @Nullable JsonObject data) {
                    // error
                    callback.onFailure(errorCode, msg, data);
                }
            }).call();
        }
    }

    /**
     * 加载用户列表信息
     *
     * @param context        上下文
     * @param userGuidString 用户guid列表
     */
    private void loadUserInfoList(Context context, String userGuidString,
                                  String sequenceIdString,
                                  final ResponseCallback<JsonObject> callback) {
        // Either list may be given alone; both are passed to AddressApi, so one of them can be
        // null there.
        if (userGuidString == null && sequenceIdString == null) {
            sendParamError(callback);
            return;
        }
        final Call<ResponseBody> request =
                AddressApi.getUserInfoList(userGuidString, sequenceIdString);
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    // User entries in this response are under "infolist", not "userlist".
                    convertUserList(data, "infolist");
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    private void loadUserDetailBySequenceId(Context context, final String sequenceId,
                                            final ResponseCallback<JsonObject> callback) {
        // Unlike loadContactDetail, this path does not write the result into ContactDao.
        if (!checkParams(sequenceId, callback)) {
            return;
        }
        Call<ResponseBody> request = AddressApi.getUserDetailBySeqId(sequenceId);
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    convertUserInfo(data);
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    private void loadAllUsersByOu(Context context, String ouGuid, final ResponseCallback<JsonObject> callback) {
        if (!checkParams(ouGuid, callback)) {
            return;
        }
        // Uses page index 1 and page size -1, the same values loadGroupMembers uses when its
        // paging fields are absent.
        Call<ResponseBody> request = AddressApi.getUserListByOu(ouGuid, 1, -1);
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    convertUserList(data, "userlist");
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    /**
     * 加载分组列表
     *
     * @param context  上下文
     * @param type     分组类型，public 为公共分组，其他为私人分组
     * @param callback 回调
     */
    private void loadGroupList(Context context, String type,
                               final ResponseCallback<JsonObject> callback) {
        // Only the exact, case-sensitive string "public" selects public groups. Null, "Public" or
        // any other value selects the private list.
        final Call<ResponseBody> request = AddressApi.getGroupList(TextUtils.equals("public", type));
        if (checkParams(request, callback)) {
            // The caller's callback is passed through, so the response reaches it unchanged.
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 读取分组下成员
     *
     * @param context          上下文
     * @param type             分组列表类型
     * @param groupGuid        分组guid
     * @param keyword          查询关键字
     * @param currentPageIndex 当前页码
     * @param pageSize         页大小
     * @param callback         回调
     */
    private void loadGroupMembers(Context context, String type, String groupGuid, String keyword,
                                  String currentPageIndex, String pageSize, final ResponseCallback<JsonObject> callback) {
        // The defaults given to toIntOrDefault are -1 for page size and 1 for page index. The same
        // pair is used in searchContacts.
        int ps = ValueUtils.toIntOrDefault(pageSize, -1);
        int cp = ValueUtils.toIntOrDefault(currentPageIndex, 1);
        final Call<ResponseBody> request =
                AddressApi.getAddressBookList(TextUtils.equals("public", type), groupGuid, keyword, cp, ps);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (callback != null) {
                        convertUserList(data, "userlist");
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                    // 报错
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).call();
        }
    }

    /**
     * 添加分组
     *
     * @param context   上下文
     * @param groupName 分组名称
     * @param callback  回调
     */
    private void addGroup(Context context, String groupName, final ResponseCallback<JsonObject> callback) {
        // The group name is the only field checked here.
        if (!checkParams(groupName, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.addAddressGroup(groupName);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 删除分组
     *
     * @param context   上下文
     * @param groupGuid 分组guid
     * @param callback  回调
     */
    private void deleteGroup(Context context, String groupGuid, final ResponseCallback<JsonObject> callback) {
        // The group guid is the only field checked before the delete request is built.
        if (!checkParams(groupGuid, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.deleteAddressGroup(groupGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 修改分组
     *
     * @param context   上下文
     * @param groupName 分组名称
     * @param groupGuid 分组guid
     * @param callback  回调
     */
    private void editGroup(Context context, String groupName, String groupGuid, final ResponseCallback<JsonObject> callback) {
        // Only groupName is checked; groupGuid is forwarded as given, null included.
        if (!checkParams(groupName, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.editAddressGroup(groupName, groupGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 添加用户到分组中
     *
     * @param context    上下文
     * @param groupGuid  所属分组guid
     * @param objectGuid 添加的用户guid
     * @param callback   回调
     */
    private void addGroupMember(Context context, String groupGuid, String objectGuid, final ResponseCallback<JsonObject> callback) {
        // Only groupGuid is checked; objectGuid is forwarded as given.
        if (!checkParams(groupGuid, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.addAddressBookUser(groupGuid, objectGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 从分组中移除
     *
     * @param context    上下文
     * @param groupGuid  所属分组guid
     * @param objectGuid 待移除的用户guid
     * @param callback   回调
     */
    private void removeGroupMember(Context context, String groupGuid, String objectGuid, final ResponseCallback<JsonObject> callback) {
        // Same rule as addGroupMember: only groupGuid is checked.
        if (!checkParams(groupGuid, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.deleteAddressBookUser(groupGuid, objectGuid);
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, callback).call();
        }
    }

    private void updatePersonalPhoto(final Context context, String contentType,
                                     String content, String path, final ResponseCallback<JsonObject> callback) {
        if (!checkParams(contentType, callback)) {
            return;
        }
        // content and path are concatenated, so a single check covers the pair and either one can
        // be absent.
        if (!checkParams(content + path, callback)) {
            return;
        }
        Call<ResponseBody> request = null;
        // A non-empty path takes precedence: the file is uploaded if it exists. If the path names
        // a missing file, request stays null. Only when path is null or empty is the inline
        // content sent.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                request = AddressApi.uploadPersonalPhoto(contentType, file);
            }
        } else {
            request = AddressApi.editPersonalPhoto(contentType, content);
        }
        // Reached when a path was given but no file exists there.
        if (request == null) {
            sendParamError(callback);
            return;
        }
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The old URL is read before the session is updated below. The cache entry for
                // that URL can then be deleted from disk and removed from ImageLoader's disk
                // cache, so the old picture is not served again.
                String oldPhotoUrl = AppSession.getInstance().getUserPhotoUrl();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // 清除旧头像的图片缓存
                imageLoader.getDiskCache().get(oldPhotoUrl).delete();
                imageLoader.getDiskCache().remove(oldPhotoUrl);
                // 更新头像URL
                if (data.has("photourl")) {
                    String newPhotoUrl = data.get("photourl").getAsString();
                    try {
                        JSONObject userinfo = AppSession.getInstance().getUserInfo();
                        userinfo.putOpt("photourl", newPhotoUrl);
                        AppSession.getInstance().setUserInfo(userinfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 通知
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                // 报错
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    /**
     * 编辑个人资料
     */
    private void editPersonalInfo(Context context, String datakey, String datavalue, final ResponseCallback<JsonObject> callback) {
        // Only the key is checked; the value is sent as given, null included.
        if (!checkParams(datakey, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.editPersonalInfo(datakey, datavalue);
        new SimpleRequest(context, request, callback).call();
    }

    private void editPassword(Context context, String oldPwd, String newPwd, final ResponseCallback<JsonObject> callback) {
        // Only newPwd is checked. Both passwords go through EncryptUtil, as in the default branch
        // of changePassword.
        if (!checkParams(newPwd, callback)) {
            return;
        }
        final Call<ResponseBody> request = AddressApi.changePassword(
                EncryptUtil.encrypt(oldPwd), EncryptUtil.encrypt(newPwd));
        new SimpleRequest(context, request, callback).call();
    }

    /**
     * Starts an asynchronous chain. The old password is sent to the "sm.provider.operation" plugin
     * with method "encryptSM2". EncryptPwdCallback then encrypts newPwd the same way, and
     * EncryptResultCallback sends both results. The caller's callback travels along the chain and
     * receives the final result or error.
     */
    private void encryptPassword(Context context, final String oldPwd, final String newPwd,
                                 final String encrypttype, final ResponseCallback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "encryptSM2");
        map.put("plaintext", oldPwd);
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", map, new EncryptPwdCallback(this, newPwd, context, callback));
    }

    private void changePassword(Context context, String oldPwd, String newPwd,
                                String encrypttype, final ResponseCallback<JsonObject> callback) {
        if (!checkParams(newPwd, callback)) {
            return;
        }
        // encrypttype "0" sends both passwords as given, and "2" uses the SM2 plugin chain. Any
        // other value, null included, uses EncryptUtil. For example, "1" takes the last branch.
        if (TextUtils.equals("0", encrypttype)) {
            final Call<ResponseBody> request = AddressApi.changePassword(oldPwd, newPwd);
            new SimpleRequest(context, request, callback).call();
        } else if (TextUtils.equals("2", encrypttype)) {
            encryptPassword(context, oldPwd, newPwd, encrypttype, callback);
        } else {
            final Call<ResponseBody> request = AddressApi.changePassword(
                    EncryptUtil.encrypt(oldPwd), EncryptUtil.encrypt(newPwd));
            new SimpleRequest(context, request, callback).call();
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo(Context context, final ResponseCallback<JsonObject> callback) {
        // This is the only request here built with setAutoRefreshToken(false).
        final Call<ResponseBody> request = AddressApi.getUserInfoByDevice();
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // Unlike the detail loaders, this path does not write to ContactDao or the
                    // session.
                    convertUserInfo(data);
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                    // 报错
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).setAutoRefreshToken(false).call();
        }
    }

    /**
     * 加载个人范本内容
     */
    private void loadPersonalDetail(Context context,
                                    final ResponseCallback<JsonObject> callback) {
        final Call<ResponseBody> request = AddressApi.getPersonalDetail();
        if (checkParams(request, callback)) {
            new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    try {
                        // 如果头像变了，更新
                        String oldPhotoUrl =
                                AppSession.getInstance().getUserInfo().optString("photourl");
                        // A missing or JSON null photourl field keeps the old URL, so the session
                        // is left as it is.
                        String photoUrl = data.has("photourl") && !data.get("photourl").isJsonNull()
                                ? data.get("photourl").getAsString() : oldPhotoUrl;
                        if (!TextUtils.equals(photoUrl, oldPhotoUrl)) {
                            // getUserInfo is fetched again here; the earlier result was used only
                            // for the comparison.
                            JSONObject userinfo = AppSession.getInstance().getUserInfo();
                            userinfo.putOpt("photourl", photoUrl);
                            AppSession.getInstance().setUserInfo(userinfo.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After the photo check, this follows the same rename, ContactDao write and
                    // callback sequence as loadContactDetail.
                    convertUserInfo(data);
                    UserDetailBean detailBean = gson.fromJson(data.toString(), UserDetailBean.class);
                    ContactDao.updateUser(detailBean);
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).call();
        }
    }

    /**
     * 加载部门信息
     */
    private void loadOuInfo(Context context, String ouguid,
                            final ResponseCallback<JsonObject> callback) {
        // Only null is rejected; an empty string is still sent to the server.
        if (ouguid == null) {
            sendParamError(callback);
            return;
        }
        final Call<ResponseBody> request = AddressApi.getOuDetail(ouguid);
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The caller receives only the nested "ouinfo" object. If it is missing or not an
                // object, the reply is routed through this callback's own onFailure with code -1
                // and a null message, carrying the full response.
                if (data.has("ouinfo") && data.get("ouinfo") instanceof JsonObject) {
                    if (callback != null) {
                        callback.onResponse(data.get("ouinfo").getAsJsonObject());
                    }
                } else {
                    onFailure(-1, null, data);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    /**
     * 搜索联系人
     *
     * @param context  上下文
     * @param keyword  关键字
     * @param callback 回调函数
     */
    private void searchContacts(Context context, String keyword, String currentPageIndex,
                                String pageSize, final ResponseCallback<JsonObject> callback) {
        int ps = ValueUtils.toIntOrDefault(pageSize, -1);
        int cp = ValueUtils.toIntOrDefault(currentPageIndex, 1);
        // Cancels a previous search still in flight so a late result cannot overwrite the newer
        // one; isCanceled() is taken here as the finished-or-cancelled check.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
        // The new call is stored before the check, so the next search can cancel it.
        pendingCall = AddressApi.searchUserByCondition(keyword, cp, ps);
        if (checkParams(pendingCall, callback)) {
            new SimpleRequest(context, pendingCall, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (callback != null) {
                        // The reply is reshaped: the renamed "userlist" becomes "infolist",
                        // "usercount" is copied when present, and other fields are dropped. A
                        // missing user list gives an object with at most "usercount".
                        JsonObject result = new JsonObject();
                        // 用户信息
                        convertUserList(data, "userlist");
                        if (data.get("userlist") instanceof JsonArray) {
                            result.add("infolist", data.get("userlist"));
                        }
                        // 总记录数
                        if (data.has("usercount")) {
                            result.add("usercount", data.get("usercount"));
                        }
                        // 回调
                        callback.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject data) {
                    // 错误提示
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, data);
                    }
                }
            }).call();
        }
    }

    private void syncOrganization(Context context, String issyncall, ResponseCallback<JsonObject> callback) {
        if (orgSync == null) {
            orgSync = new ContactSyncManager();
        }
        // While a sync is running and a callback is given, the request fails with code -1 rather
        // than starting a second run.
        if (orgSync.isSyncing() && callback != null) {
            callback.onFailure(-1, "正在同步...", null);
        } else {
            // The listener is replaced on each start, so only the latest caller's callback
            // receives this run's results.
            orgSync.setListener(callback);
            // Only "1" requests a full sync; null or any other value passes false.
            orgSync.setFullSync(TextUtils.equals("1", issyncall));
            orgSync.sync(context);
        }
    }

    private void convertUserList(JsonObject data, String key) {
        // Runs only with the "ccim" feature enabled and an array under key. Array elements that
        // are not objects are skipped, and the objects are changed in place.
        if (AppSession.getInstance().isFeatureEnabled("ccim") && data.get(key) instanceof JsonArray) {
            JsonArray users = (JsonArray) data.get(key);
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i) instanceof JsonObject) {
                    renameCcSequenceId(users.get(i).getAsJsonObject());
                }
            }
        }
    }

    private void convertUserInfo(JsonObject data) {
        // Changes the object in place; the callers then pass this same object on.
        if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            renameCcSequenceId(data);
        }
    }

    private void renameCcSequenceId(JsonObject user) {
        // The rename overwrites any existing "sequenceid". For example,
        // {"sequenceid":"a","ccworksequenceid":"b"} becomes {"sequenceid":"b"}. A JSON null
        // "ccworksequenceid" is left untouched, and "sequenceid" keeps its value.
        if (user.has("ccworksequenceid") && !user.get("ccworksequenceid").isJsonNull()) {
            user.addProperty("sequenceid", user.get("ccworksequenceid").getAsString());
            user.remove("ccworksequenceid");
        }
    }
}
