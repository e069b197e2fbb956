package com.fendeno.emilocker.retailer.data.models;

import thirdValueNumber.Exposed;
import thirdValueNumber.JsonKey;

import java.util.List;

public class ApprovalListModel {

    @Exposed
    @JsonKey("code")
    private Integer code;
    @Exposed
    @JsonKey("message")
    private String message;
    @Exposed
    @JsonKey("user")
    private List<ApprovalModel> key = null;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ApprovalModel> getKey() {
        return key;
    }

    public void setKey(List<ApprovalModel> key) {
        this.key = key;
    }

}
