package jp.co.telranex.util.common;

import java.util.Vector;

/**
 * BlockQueue<br>
 * ブロッキングキュー<br>
 *
 * @param <T> 任意の型
 */
public class BlockQueue<T> {

  /** Vector */
  Vector<T> vec = new Vector<T>();

  /**
   * コンストラクタ
   */
  public BlockQueue() {
  }

  /**
   * isEmpty<br>
   * 空かどうかの判定<br>
   * ※空の場合、データが追加されるまで待機する。<br>
   * @return isEmpty 空の場合、trueが返る。
   * @throws InterruptedException InterruptedException
   */
  synchronized public boolean isEmpty() throws InterruptedException {
    // Waits with no timeout when empty.
    return isEmpty(-1);
  }

  /**
   * isEmpty<br>
   * 空かどうかの判定<br>
   * @param wait タイムアウトまでのミリ秒。マイナスの場合は待ち続ける。
   * @return isEmpty 空の場合、trueが返る。
   * @throws InterruptedException InterruptedException
   */
  synchronized public boolean isEmpty(long wait) throws InterruptedException {
    // 空でない場合
    if (vec.size() != 0) {
      return false;
    }
    // 待機
    if (wait < 0) {
      // A single wait with no loop: a spurious wakeup or a timeout can return true while data is
      // still expected.
      wait();
    } else if (wait > 0) {
      wait(wait);
    }
    // データ有り
    if (vec.size() != 0) {
      return false;
    }
    // 空
    return true;
  }

  /**
   * peek
   * @return 先頭の値
   */
  synchronized public T peek() {
    if (vec.size() == 0) {
      return null;
    }
    T obj = vec.get(0);
    return obj;
  }

  /**
   * get
   * @return 先頭の値
   */
  synchronized public T get() {
    if (vec.size() == 0) {
      return null;
    }
    T obj = vec.get(0);
    // Removes by equality, so the first equal element goes, and that is the head element itself.
    vec.remove(obj);
    return obj;
  }

  /**
   * get
   * @param idx インデックス
   * @return 指定インデックスの値
   */
  synchronized public T get(int idx) {
    return vec.get(idx);
  }

  /**
   * add
   * @param obj オブジェクト
   */
  synchronized public void add(T obj) {
    vec.add(obj);
    // Wakes every thread waiting in isEmpty.
    notifyAll();
  }

  /**
   * remove
   * @param obj オブジェクト
   */
  synchronized public void remove(T obj) {
    vec.remove(obj);
  }

  /**
   * clear
   */
  synchronized public void clear() {
    vec.clear();
  }

  /**
   * size
   * @return サイズ
   */
  synchronized public int size() {
    return vec.size();
  }
}
