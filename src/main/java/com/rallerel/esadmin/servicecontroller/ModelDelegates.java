/*
 * Callback interfaces. ModelDelegate delivers a typed list or an error message, and
 * UniversalDelegate delivers a result string or an error message.
 */
package com.rallerel.esadmin.servicecontroller;

import java.util.ArrayList;

public class ModelDelegates {
    public interface ModelDelegate<T> {
        void ModelLoaded(ArrayList<T> model_list);

        void ModelLoadFailedWithError(String error_message);
    }

    public interface UniversalDelegate {
        void CallDidSuccess(String result);

        void CallFailedWithError(String error_message);
    }
}
