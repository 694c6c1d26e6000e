/*
 * Pairs a coded category with a value to state a condition that must hold before a state applies.
 * It can report whether it carries any content, and it can produce a deep copy of itself. Either
 * part may be null, and the one-argument constructor leaves the value unset.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;

/**
 * 状态准入条件
 */
public class Precondition implements Serializable {
    private static final long serialVersionUID = 4962875323974130994L;
    /**
     * 状态准入条件的类别标识
     */
    private ConceptDescriptor objCode;

    /**
     * 状态准入条件的值
     */
    private Value objValue;

    /**
     * 无参数构造函数
     */
    public Precondition() {
        this.objCode = null;
        this.objValue = null;
    }

    /**
     * 带参数构造函数 (单参数)
     *
     * @param objCode 代码
     */
    public Precondition(ConceptDescriptor objCode) {
        this.objCode = objCode;
        this.objValue = null;
    }

    /**
     * 带参数构造函数
     *
     * @param objCode  代码
     * @param objValue 值
     */
    public Precondition(ConceptDescriptor objCode, Value objValue) {
        this.objCode = objCode;
        this.objValue = objValue;
    }

    //--方法分隔符（Getter && Setter）

    public ConceptDescriptor getCode() {
        return objCode;
    }

    public void setCode(ConceptDescriptor objCode) {
        this.objCode = objCode;
    }

    public Value getValue() {
        return objValue;
    }

    public void setValue(Value objValue) {
        this.objValue = objValue;
    }

    /**
     * 判断是否有值
     *
     * @return boolean
     */
    public boolean hasValue() {
        // Returns false only when both parts are absent or empty; for example, a code with content
        // and a null value yields true, while a null code with an empty value yields false.
        if ((this.objCode == null || this.objCode.hasValue() == false)
                && (this.objValue == null || this.objValue.hasValue() == false)) {
            return false;
        }
        return true;
    }

    /**
     * Generic Deep Copy
     *
     * @return
     */
    @Override
    public Precondition clone() {
        // Clones each part separately, so the copy shares no code or value object with this one,
        // and null parts stay null.
        return new Precondition(this.objCode != null ? this.objCode.clone() : null,
                this.objValue != null ? this.objValue.clone() : null);
    }

    @Override
    public String toString() {
        return "Precondition [Code=" + objCode + ", Value=" + objValue + "]";
    }
}
