/*
 * Stand-in for the app's server (the real one can't be had): the live-recording and transcript
 * calls (liverecording_*, transfer_*). Each returns the result of
 * {"response":{"code":200,"message":...,"result":{"code":0,"message":...,"data":...}}}
 * or throws an ApiError (outer code). Upload apply/upload business errors use the inner code.
 */
package com.talrebex.yulu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrebex.yulu.stub.server.Store.Account;
import com.talrebex.yulu.stub.server.Store.Apply;
import com.talrebex.yulu.stub.server.Store.Transcript;
import com.talrebex.yulu.stub.server.Store.Upload;
import com.talrebex.yulu.stub.server.Util.ApiError;
import com.talrebex.yulu.stub.server.Util.FilePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.talrebex.yulu.stub.server.Util.obj;
import static com.talrebex.yulu.stub.server.Util.ok;
import static com.talrebex.yulu.stub.server.Util.opt;
import static com.talrebex.yulu.stub.server.Util.req;

final class LiveApi {
    static final int OK = 200;
    static final int PAGE = 20;

    private final Store s;

    LiveApi(Store s) {
        this.s = s;
    }

    Object handle(String icode, Map<String, String> p, FilePart file) throws ApiError {
        switch (icode) {
            case "liverecording_uploadapply": return uploadApply(auth(p), p);
            case "liverecording_upload": return upload(p, file);
            case "liverecording_list": return list(auth(p), p);
            case "liverecording_download": {
                Upload u = upload(auth(p), req(p, "fileid"));
                return new Util.Download(u.data, Util.contentType(u.filename), u.filename);
            }
            case "liverecording_remark": upload(auth(p), req(p, "fileid")).remark = p.get("remark") == null ? "" : p.get("remark");
                return result("备注修改成功", null);
            case "liverecording_delete": {
                Upload u = upload(auth(p), req(p, "fileid"));
                s.uploads.remove(u.id);
                s.removeTranscripts("0", u.id);
                return result("删除成功", null);
            }
            case "transfer_text": return transferText(auth(p), p);
            case "transfer_edit": return transferEdit(auth(p), p);
            default: throw new ApiError(400, "未知的接口 " + icode, 400);
        }
    }

    private static Util.Ok result(String msg, JsonElement data) {
        return ok(msg, inner(0, msg, data));
    }

    private static JsonObject inner(int code, String msg, JsonElement data) {
        return obj("code", code, "message", msg, "data", data);
    }

    /** Business error of the upload pair: outer 200, inner code non-zero with the message the app shows. */
    private static Util.Ok refuse(int code, String msg) {
        return new Util.Ok(msg, inner(code, msg, null));
    }

    private Account auth(Map<String, String> p) throws ApiError {
        Account a = s.session(p.get("yuluid"), p.get("yulukey"));
        if (a == null) throw new ApiError(401, "登录信息已失效，请重新登录", 401);
        return a;
    }

    private Upload upload(Account a, String fileid) throws ApiError {
        Upload u = s.uploads.get(fileid);
        if (u == null || !u.owner.equals(a.phone)) throw new ApiError(404, "录音文件不存在", 404);
        return u;
    }

    private Object uploadApply(Account a, Map<String, String> p) {
        String name = opt(p, "name", null);
        String sig = opt(p, "signature", "");
        if (name == null) return refuse(1, "缺少文件名");
        if (!sig.matches("[0-9a-fA-F]{40}")) return refuse(1, "文件签名应为 SHA-1");
        String duration = opt(p, "duration", "0");
        if (!duration.matches("\\d+")) return refuse(1, "录音时长不正确");
        Apply ap = new Apply();
        ap.applyid = Util.randomHex(16);
        ap.owner = a.phone;
        ap.name = name;
        ap.signature = sig.toLowerCase();
        ap.remark = opt(p, "remark", "");
        ap.recordingtime = opt(p, "recordingtime", Util.compactTime(System.currentTimeMillis()));
        ap.duration = duration;
        s.applies.put(ap.applyid, ap);
        return result("上传申请成功", obj("applyid", ap.applyid));
    }

    private Object upload(Map<String, String> p, FilePart file) {
        Apply ap = s.applies.get(opt(p, "applyid", ""));
        if (ap == null) return refuse(2, "上传申请不存在");
        if (ap.fileid != null && s.uploads.containsKey(ap.fileid)) {
            return result("上传成功", obj("fileid", ap.fileid));
        }
        if (file == null || file.data == null) return refuse(1, "缺少上传文件");
        if (!Util.digest("SHA-1", file.data).equals(ap.signature)) return refuse(3, "文件校验失败，请重新上传");
        Upload u = new Upload();
        u.id = Util.randomHex(16);
        u.owner = ap.owner;
        u.filename = ap.name;
        u.signature = ap.signature;
        u.remark = ap.remark;
        u.recordingtime = ap.recordingtime;
        u.duration = ap.duration;
        u.data = file.data;
        u.uploaded = System.currentTimeMillis();
        s.uploads.put(u.id, u);
        ap.fileid = u.id;
        return result("上传成功", obj("fileid", u.id));
    }

    private Object list(Account a, Map<String, String> p) throws ApiError {
        int page = Util.intParam(p, "index", 1, 1);
        List<Upload> mine = new ArrayList<>();
        for (Upload u : s.uploads.values()) if (u.owner.equals(a.phone)) mine.add(0, u); // newest first
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
            Upload u = mine.get(i);
            arr.add(obj("id", u.id, "filename", u.filename, "remark", u.remark, "duration", u.duration,
                    "recordingtime", u.recordingtime, "filesize", String.valueOf(u.data.length),
                    "signature", u.signature, "uploadtime", Util.compactTime(u.uploaded)));
        }
        JsonObject r = inner(0, "成功", arr);
        r.add("pageinfo", obj("pagesize", PAGE, "totalcount", mine.size(),
                "totalpage", (mine.size() + PAGE - 1) / PAGE, "currentpage", page));
        return ok("成功", r);
    }

    private Object transferText(Account a, Map<String, String> p) throws ApiError {
        String id = req(p, "recordid");
        String type = req(p, "recordingType");
        if (type.equals("0")) upload(a, id);
        else if (type.equals("1")) {
            Store.CallRecord r = s.records.get(id);
            if (r == null || !r.owner.equals(a.phone)) throw new ApiError(404, "录音不存在", 404);
        } else throw new ApiError(400, "参数 recordingType 只能是 0 或 1", 400);
        Transcript t = s.transcript(a, type, id);
        return result("成功", obj("transferid", t.transferid, "content", t.content,
                "recordid", id, "recordingType", type));
    }

    private Object transferEdit(Account a, Map<String, String> p) throws ApiError {
        Transcript t = s.transcripts.get(req(p, "transferid"));
        if (t == null || !t.owner.equals(a.phone)) throw new ApiError(404, "转写记录不存在", 404);
        if (p.get("content") == null) throw new ApiError(400, "缺少参数 content", 400);
        t.content = p.get("content");
        return result("修改成功", null);
    }
}
