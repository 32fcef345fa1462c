/*
 * Rx map step that passes successful responses through unchanged and turns failed ones into
 * exceptions. The token-expiry code becomes LoginExpiredException. Any other failure becomes an
 * ApiException whose message is picked by user role and language.
 */
package com.tallanex.school.network;

import com.tallanex.school.MyApplication;
import com.tallanex.school.exception.ApiException;
import com.tallanex.school.exception.LoginExpiredException;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;
import io.reactivex.functions.Function;

/**
 * 通过response判断是否抛出异常
 */
@SuppressWarnings("all")
public class ResponseErrorFunction<T> implements Function<T, T> {

    @Override
    public T apply(T model) throws Exception {
        // Every item must be a BaseModel. Anything else fails this cast, and the exception thrown
        // from apply reaches the observer's onError.
        BaseModel baseModel = (BaseModel) model;
        if (!baseModel.success) {
            String code = baseModel.errorCode;
            if (AppUtils.isNotEmptyString(code)) {
                // Only this code is special-cased. Any other or empty code falls through to
                // ApiException.
                switch (code) {
                    case "400003": //token过期
                        throw new LoginExpiredException();
                }
            }
            // Without data the top-level errorMsg is used. Otherwise it stays empty when the user is
            // neither parent nor teacher, so the ApiException then has an empty message.
            String message = "";
            if (baseModel.data == null) {
                message = baseModel.errorMsg;
            } else if (MyApplication.instance.isParent()) {
                if (LanguageUtils.isChinese(MyApplication.instance)) {//中文
                    message = baseModel.data.errorMsg;
                } else {
                    // Parents on a non-Chinese locale get the English text, falling back to the
                    // Chinese message when it is empty.
                    message = baseModel.data.enErrorMessage;
                    if (!AppUtils.isNotEmptyString(message)) {
                        message = baseModel.data.errorMsg;
                    }
                }
            } else if (MyApplication.instance.isTeacher()) {
                message = baseModel.data.errorMsg;
            }
            throw new ApiException(message);
        }
        return model;
    }

}
