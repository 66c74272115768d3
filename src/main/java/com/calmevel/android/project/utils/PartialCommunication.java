package com.calmevel.android.project.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Named callbacks between the parts of one screen: a part registers a function under a name,
 * another part calls it by that name. Registering a name again replaces the earlier function,
 * so the part shown last receives the calls.
 */
public class PartialCommunication {

    /** A function taking one argument and returning nothing. */
    public abstract static class FunctionWithParamNoResult<T> {
        private final String name;

        public FunctionWithParamNoResult(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public abstract void function(T param);
    }

    private final Map<String, FunctionWithParamNoResult<?>> functions = new HashMap<>();

    public void addFunction(FunctionWithParamNoResult<?> function) {
        functions.put(function.getName(), function);
    }

    /**
     * Calls the function registered under name with param. Returns false when none is
     * registered; a param of the wrong type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> boolean invokeFunction(String name, T param) {
        FunctionWithParamNoResult<T> function = (FunctionWithParamNoResult<T>) functions.get(name);
        if (function == null) {
            return false;
        }
        function.function(param);
        return true;
    }
}
