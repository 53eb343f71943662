// Stand-in for the ad network SDK's protection marker (not rebuilt): an empty annotation.
package com.bytedance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface JProtect {
}
