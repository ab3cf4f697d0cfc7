// Stand-in for the PayUmoney SDK (served by no registry): a failed payment's error.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {
    public static class PayumoneyError {
        private final String transactionResponse;

        PayumoneyError(String transactionResponse) {
            this.transactionResponse = transactionResponse;
        }

        public String getTransactionResponse() {
            return transactionResponse;
        }
    }

    private final PayumoneyError error;

    public ResultModel(String errorResponse) {
        error = errorResponse == null ? null : new PayumoneyError(errorResponse);
    }

    public PayumoneyError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(error == null ? null : error.transactionResponse);
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in.readString());
        }

        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
