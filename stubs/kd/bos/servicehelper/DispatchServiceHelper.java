package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.Map;

import kd.bd.pbd.service.CategoryService;
import kd.mpscmm.msbd.service.DataCtrlService;

/**
 * Stand-in of the platform's service dispatcher: calls a method of a registered stand-in service.
 */
public class DispatchServiceHelper {

	/**
	 * Only these two services can be reached here, and each is called as a static method in this
	 * process, whereas the platform dispatcher isn't limited to a fixed list.
	 */
	private static final Map<String, Class<?>> SERVICES = Map.of("bd/pbd/ICategoryService", CategoryService.class,
			"mpscmm/msbd/DataCtrlService", DataCtrlService.class);

	public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
		Class<?> serviceClass = SERVICES.get(cloud + "/" + app + "/" + service);
		if (serviceClass == null) {
			throw new IllegalArgumentException("no service " + cloud + "/" + app + "/" + service);
		}
		for (Method candidate : serviceClass.getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				try {
					return candidate.invoke(null, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("no method " + method + " of " + service);
	}
}
