/*
 * Runtime class annotation that BaseFragment reads by reflection in onCreateView for the layout
 * and title bar settings; -1 marks an unset resource and the booleans default to false.
 */
package app.news;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentInitParams {

    int layoutId() default -1;

    boolean hasTitleBar() default false;

    int titleTextId() default -1;

    int titleBgId() default -1;

    int leftButtonIcon() default -1;

    int rightButtonIcon() default -1;

    int rightButtonTwoIcon() default -1;

    boolean titleBarTransparent() default false;

    boolean titleBarVisible() default false;

    boolean immersive() default false;

}
