package com.fendeno.emilocker.retailer.data.models;

import thirdValueNumber.Exposed;
import thirdValueNumber.JsonKey;

public class AgreementModel {
    @Exposed
    @JsonKey("code")
    private Integer code;
    @Exposed
    @JsonKey("message")
    private String message;
    @Exposed
    @JsonKey("has_signature")
    private Boolean hasSignature;
    @Exposed
    @JsonKey("url")
    private String url;

    public boolean getHasSignature() { return hasSignature != null && hasSignature; }
    public String getUrl() { return url == null ? "" : url; }
    public Integer getCode() { return code == null ? 0 : code; }
}
