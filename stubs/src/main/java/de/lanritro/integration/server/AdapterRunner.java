/*
 * Stand-in for the integration server's host (the server cannot be had here): it does the
 * server's part for one operation of one adapter and no more.
 */
package de.lanritro.integration.server;

import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Usage: AdapterRunner ADAPTER_CLASS OPERATION INPUT_FILE [parameter=value ...]. Prints the output
 * document on standard output and the status code on standard error.
 */
public class AdapterRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: AdapterRunner ADAPTER_CLASS OPERATION INPUT_FILE [parameter=value ...]");
            System.exit(2);
        }
        String content = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        Status status = new Status();
        try {
            X4Document output = run(args[0], args[1], X4DocumentFactory.createX4Document(content, "UTF-8", "text/plain"),
                    status, Arrays.copyOfRange(args, 3, args.length));
            System.out.print(output.getAsString());
            System.err.println("status: " + status.getStatus());
        } catch (AdapterExecutionException e) {
            System.err.println("error " + e.getErrorCode() + ": " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Loads the adapter class, calls init, sets the parameters (each written parameter=value) on its
     * configuration bean, calls the operation on the input and then cleanup.
     */
    public static X4Document run(String className, String operation, X4Document input, Status status,
            String... parameters) throws Exception {
        Class<?> adapterClass = Class.forName(className);
        RequiresLicense license = adapterClass.getAnnotation(RequiresLicense.class);
        if (license != null) {
            // No licence is held here, ever; the adapter's reaction to that is to log it and run on.
            System.err.println("No licence held for " + className + "; reaction " + license.violationReaction() + ": running on");
        }
        Adapter adapter = (Adapter) adapterClass.getDeclaredConstructor().newInstance();
        adapter.init(status, 1);
        try {
            Object bean = adapter.getConfigurationBean();
            for (String parameter : parameters) {
                String[] pair = parameter.split("=", 2);
                setParameter(bean, pair[0], pair[1]);
            }
            return (X4Document) operation(adapterClass, operation).invoke(adapter, input);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        } finally {
            adapter.cleanup();
        }
    }

    private static Method operation(Class<?> adapterClass, String name) {
        for (Method method : adapterClass.getMethods()) {
            AdapterOperation operation = method.getAnnotation(AdapterOperation.class);
            if (operation != null && operation.name().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("No operation " + name + " in " + adapterClass.getName());
    }

    private static void setParameter(Object bean, String name, String value) throws Exception {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                method.invoke(bean, type == String.class ? value : Boolean.valueOf(value));
                return;
            }
        }
        throw new IllegalArgumentException("No parameter " + name + " on " + bean.getClass().getName());
    }
}
