package sora.gl;

/** コンテナのレイアウトを設定するためのインタフェース。 */
public interface GLLayoutManager {
    /**
     * コンテナの子コンポーネントのサイズと位置を指定する。
     */
    void layoutContainer(GLContainer container);
}
