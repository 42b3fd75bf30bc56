package co.ab180.airbridge.event;

import co.ab180.airbridge.event.model.SemanticAttributes;

import java.util.Map;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public class Event {
    private final String mCategory;
    private String mAction;
    private String mLabel;
    private Double mValue;
    private Object mSemanticAttributes;

    public Event(String category) {
        mCategory = category;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public void setSemanticAttributes(Map<String, Object> semanticAttributes) {
        mSemanticAttributes = semanticAttributes;
    }

    public void setSemanticAttributes(SemanticAttributes semanticAttributes) {
        mSemanticAttributes = semanticAttributes;
    }

    @Override
    public String toString() {
        return mCategory + " action=" + mAction + " label=" + mLabel + " value=" + mValue + " attributes=" + mSemanticAttributes;
    }
}
