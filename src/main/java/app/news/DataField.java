package app.news;

import com.lantato.banews.utils.annotation.DataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明数据类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface DataField {
    /**
     * 当前的key
     */
    String key();

    /**
     * 数据类型的样式
     */
    DataType type();
}
