package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for easypermissions' AfterPermissionGranted (3.0.0 is served but needs AndroidX): marks
 * the no-argument method that {@link EasyPermissions#onRequestPermissionsResult} runs once every
 * permission of the request code given here is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
