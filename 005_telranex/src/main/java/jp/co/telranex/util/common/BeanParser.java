/*
 * Reads values from a bean through its public no-argument getters, following dotted property paths
 * with optional bracketed indexes. It also copies matching properties from the held bean to
 * another object. getObject splits the path at each dot, resolves one segment with get and wraps
 * the result in a new parser for the next segment. copyTo pairs each public one-argument setter on
 * the target with the same-named getter on the held bean.
 */
package jp.co.telranex.util.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeanParser {
  /**
   * A compiled Pattern can be shared by all instances. A trailing bracket pair is split off, so
   * "items[2]" gives the name "items" and the index "2".
   */
  static Pattern pattern = Pattern.compile("(.*)\\[([\\w.]+)\\]");
  Object bean;
  
  /**
   * コンストラクタ
   * @param bean bean
   */
  public BeanParser(Object bean) {
    this.bean = bean;
  }
  
  /**
   * Bean値取得
   * @param key key
   * @return 値
   * @throws NoSuchMethodException 例外
   * @throws IllegalAccessException 例外
   * @throws InvocationTargetException 例外
   */
  private Object get(
      String key)
  throws 
      NoSuchMethodException,
      IllegalAccessException,
      InvocationTargetException {
    String idx = null;
    boolean bIdx = false;
    Matcher matcher = pattern.matcher(key);
    if (matcher.find()) {
      key = matcher.group(1);
      idx = matcher.group(2);
      bIdx = true;
    }
    
    Object obj = null;
    // "items" becomes "getItems". An empty key fails at charAt, and a missing public getter makes
    // getMethod throw NoSuchMethodException.
    String func = "get" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
    Method mtd = bean.getClass().getMethod(func);
    obj = mtd.invoke(bean);
    if (!bIdx) {
      return obj;
    }
    // With an index, the getter result must be non-null. Arrays and lists take the index as an int
    // and maps as a String key; any other type returns the getter result with the index ignored.
    if (obj.getClass().isArray()) {
      Object[] arr = (Object[])obj;
      int nIdx = Integer.valueOf(idx);
      obj = arr[nIdx];
    } else if (obj instanceof List) {
      @SuppressWarnings("unchecked")
      List<Object> list = (List<Object>)obj;
      int nIdx = Integer.valueOf(idx);
      obj = list.get(nIdx);
    } else if (obj instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<String, Object> map = (Map<String, Object>)obj;
      obj = map.get(idx);
    }
    return obj;
  }
  
  /**
   * Bean値取得
   * @param pkey key
   * @return 値
   * @throws NoSuchMethodException 例外
   * @throws IllegalAccessException 例外
   * @throws InvocationTargetException 例外
   */
  public Object getObject(
      String pkey)
  throws 
      NoSuchMethodException,
      IllegalAccessException,
      InvocationTargetException {
    BeanParser parser = this;
    Object tgt = bean;
    String key = pkey;
    // Example: "order.items[0].name" calls getOrder(), then getItems() on that result and takes
    // element 0, then getName() on that element. A null intermediate value fails in the next get
    // call.
    while(true) {
      int idx = key.indexOf(".");
      if (idx < 0) {
        Object ret = parser.get(key);
        return ret;
      }
      String name = key.substring(0, idx);
      key = key.substring(idx + 1);
      tgt = parser.get(name);
      parser = new BeanParser(tgt);
    }
  }
  
  /**
   * コピー
   * @param dst dst
   */
  public void copyTo(Object dst) {
    Method[] setter = dst.getClass().getMethods();
    for (int i = 0; i < setter.length; i++) {
      if (setter[i].getName().startsWith("set")) {
        Class<?>[] setPrmType = setter[i].getParameterTypes();
        if (setPrmType.length == 1) {
          // "setName" becomes "getName". Getters that start with "is" are not looked up.
          String name = "g" + setter[i].getName().substring(1);
          // Any failure for one property, such as a missing getter or a value the setter rejects,
          // skips that property and continues with the rest.
          try {
            Method getter = bean.getClass().getMethod(name);
            Object ret = getter.invoke(bean);
            Object[] setPrm = new Object[1];
            setPrm[0] = ret;
            setter[i].invoke(dst, setPrm);
          } catch (Exception ex) {
          }
        }
      }
    }
  }
}
