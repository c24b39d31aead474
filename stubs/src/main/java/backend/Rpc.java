// Stand-in for the app's missing backend: serves one JSON-RPC servlet over the app's service interface. Each call goes
// to the handler's method of the same name and parameter types; a method the handler lacks is not served.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.jsonrpc4j.JsonRpcBasicServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class Rpc {

    private final JsonRpcBasicServer mServer;

    Rpc(Class<?> service, final Object handler) {
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Method served;
                try {
                    served = handler.getClass().getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    throw new UnsupportedOperationException(method.getName() + " is not served");
                }
                try {
                    return served.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
        mServer = new JsonRpcBasicServer(new ObjectMapper(), proxy, service);
    }

    void handle(InputStream in, OutputStream out) throws IOException {
        mServer.handleRequest(in, out);
    }
}
