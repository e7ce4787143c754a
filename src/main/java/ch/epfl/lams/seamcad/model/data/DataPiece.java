/*
 * Base class for model elements that keeps two sets of properties. Kind-wide properties are built
 * once from the kind's non-layout property kinds. Per-layout property maps are created on demand.
 * Both setters store a value only when it differs from the current one and then notify each
 * registered IDataPieceListener with the old and new values. An optional master selection supplies
 * the label and makes the own name read-only. clone relies on subclasses for the fresh instance
 * (getNewInstance) and for any extra state (copy).
 */
package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IDataPieceListener;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * To simplify the programming, the piece of data have some implementations.
 * 
 *
 */
public abstract class DataPiece implements ISelection {

	private final List<IDataPieceListener> listenerList;
	protected final IDataKind dataKind;
	protected final HashMap<String, DefaultProperty> properties;
	/**
	 * When non-null, getLabel reads the name from here and setMaster locks the own name property.
	 */
	protected ISelection master;
	/**
	 * One map per layout from property id to Property; a layout's map appears through addLayout or
	 * the first setLayoutProperty for it.
	 */
	private final HashMap<ILayout,HashMap<String,Property>> layoutProperties;
	
	protected DataPiece(IDataKind k) {
		this.dataKind = k;
		this.listenerList = new ArrayList<IDataPieceListener>();
		this.properties = new HashMap<String, DefaultProperty>();
		this.layoutProperties = new HashMap<ILayout, HashMap<String, Property>>();
		// Layout property kinds are skipped here; setLayoutProperty builds them per layout when
		// first set.
		for (IPropertyKind p : k.getPropertyKinds())
			if (!p.isLayout())
				properties.put(p.getId(), DataBuilder.buildProperty(p));
		// The kind must declare non-layout "id" and "kind" property kinds, otherwise get returns
		// null and this line throws NullPointerException. Each piece gets a fresh random UUID.
		properties.get("id").setValue(UUID.randomUUID());
		properties.get("kind").setValue(k.getName());
	}
	
	@Override
	public void addListener(IDataPieceListener listener) {
		listenerList.add(listener);
	}
	
	@Override
	public void removeListener(IDataPieceListener listener) {
		listenerList.remove(listener);
	}

	@Override
	public final String getId() {
		return properties.get("id").getValue().toString();
	}
	
	@Override
	public  final String getLabel() {
		return (master!=null) ? master.getProperty("name").getValue().toString()
				              : properties.get("name").getValue().toString();
	}
	
	@Override
	public final Property getProperty(String propertyId) {
		return properties.get(propertyId);
	}
	
	@Override
	public final void setProperty(String propertyId, Object value) {
		// An unknown property id is ignored without any notification.
		if (properties.containsKey(propertyId)) {
			DefaultProperty p=properties.get(propertyId);
			Object oldValue=p.getValue();
			// A null old value always counts as a change: old "A", new "A" sends nothing, but old
			// null, new null still notifies.
			if (oldValue == null || !oldValue.equals(value)) {
				p.setValue(value);
				for (IDataPieceListener listener : listenerList)
					listener.changedProperty(this, dataKind.getPropertyKind(propertyId), oldValue, value);
			}
		}
	}
	
	@Override
	public final boolean lockProperty(String propertyId, boolean lock){
		// Returns whether the property was locked before the call: an editable property locked
		// with true returns false and becomes non-editable. An unknown id returns false and
		// changes nothing.
		boolean rv = false;
		if (properties.containsKey(propertyId)) {
			DefaultProperty p=properties.get(propertyId);
			rv = !p.isEditable();
			p.setEditable(!lock);
		}
		return rv;
	}
	
	@Override
	public boolean isPropertyLocked(String propertyId) {
		boolean rv = false;
		if (properties.containsKey(propertyId)) {
			DefaultProperty p = properties.get(propertyId);
			rv = !p.isEditable();
		}
		return rv;
	}
	
	@Override
	public final boolean hasProperty(String propertyId) {
		return properties.containsKey(propertyId);
	}
	
	@Override
	public final boolean hasProperty(String propertyId, Object[] values) {
		if (properties.containsKey(propertyId)) {
			Object value = properties.get(propertyId).getValue();
			// A null stored value matches nothing, even when values holds null.
			if(value == null) return false;
			for (Object v : values) {
				if(value.equals(v)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public final IPropertyKind getPropertyKind(String propertyId) {
		return dataKind.getPropertyKind(propertyId);
	}
	
	@Override
	public final IDataKind getKind() {
		return dataKind;
	}

	@Override
	public IPropertyKind[] getPropertyKindList() {
		return dataKind.getPropertyKinds();
	}
	
	@Override
	public boolean isNode() {
		return false;
	}
	
	@Override
	public boolean isEdge() {
		return false;
	}
	
	@Override
	public final ISelection getMaster() {
		return master;
	}
	
	@Override
	public final void setMaster(ISelection m) {
		master = m;
		IPropertyKind pkind=this.getPropertyKind("name");
		// Clearing the master restores the editability declared by the "name" property kind, which
		// must exist.
		properties.get("name").setEditable((m!=null)?false:pkind.isEditable());
	}
	
	@Override
	public boolean addLayout(ILayout l) {
		// An already known layout keeps its existing map and the call reports false.
		if (layoutProperties.containsKey(l)) 
			return false;
		HashMap<String, Property> propertiesMap = new HashMap<String, Property>();
		layoutProperties.put(l, propertiesMap);
		return true;
	}

	@Override
	public final void removeLayout(ILayout l) {
		layoutProperties.remove(l);
	}
	
	@Override
	public final void setLayoutProperty(ILayout l, String propertyId, Object v) {
		HashMap<String,Property> layoutProperty = layoutProperties.get(l);
		if (layoutProperty == null) {
			layoutProperty = new HashMap<String, Property>();
			layoutProperties.put(l,layoutProperty);
		}
		Property o=layoutProperty.get(propertyId);
		IPropertyKind pkind=dataKind.getPropertyKind(propertyId);
		// The message is only printed. If no property exists yet for that id, buildProperty then
		// receives a null kind and throws NullPointerException.
		if (pkind == null)
			System.out.println("---> property "+propertyId+" not found");
		// A new layout property starts from the kind's default value (the first entry when the
		// default is an array), so that default is the old value compared below.
		if(o==null) {
			o=DataBuilder.buildProperty(pkind);
			layoutProperty.put(propertyId, o);
		}
		Object oldValue=o.getValue();
		if (oldValue == null || !oldValue.equals(v))  {
			o.setValue(v);
			for (IDataPieceListener listener : listenerList)
				listener.changedLayoutProperty(this, l, dataKind.getPropertyKind(propertyId), oldValue, v);
		}
	}

	@Override
	public final Property getLayoutProperty(ILayout l, String propertyId)  {
		HashMap<String,Property> props=layoutProperties.get(l);
		return (props==null) ? null : props.get(propertyId);
	}
	
	@Override
	public ISelection clone() {
		// The new instance gets its own UUID, so id is skipped below. Values pass through
		// setProperty, which fires no events because the new instance has no listeners yet.
		DataPiece item = getNewInstance(dataKind);
		Set<String> props = properties.keySet();
		for(String prop : props) {
			if(!prop.equals("id")) {
				item.setProperty(prop, getProperty(prop).getValue());
			}
		}
		// The master is shared by reference, not cloned.
		item.setMaster(master);
		Set<ILayout> layouts = layoutProperties.keySet();
		for(ILayout layout : layouts) {
			item.addLayout(layout);
			HashMap<String, Property> propertiesMap = layoutProperties.get(layout);
			Set<String> layoutProps = propertiesMap.keySet();
			for(String prop : layoutProps) {
				item.setLayoutProperty(layout, prop, getLayoutProperty(layout, prop).getValue());
			}
		}
		// Runs last so subclasses see all base state already copied.
		copy(item);
		return item;
	}

	@Override
	public void copyLayoutProperties(ILayout sourceLayout, ILayout targetLayout)
	{
		HashMap<String, Property> targetLayoutProperties = layoutProperties.get(targetLayout);
		// Clearing first ensures that target properties absent from the source do not survive. The
		// source layout must already have a map, or keySet throws NullPointerException.
		if (targetLayoutProperties != null)
			targetLayoutProperties.clear();
		HashMap<String, Property> propertiesMap = layoutProperties.get(sourceLayout);
		Set<String> sourceLayoutProperties = propertiesMap.keySet();
		for(String prop : sourceLayoutProperties)
		{
			IPropertyKind kind = dataKind.getPropertyKind(prop);
			// Only ids whose kind is flagged as layout are copied into the target layout.
			if (kind.isLayout())
				setLayoutProperty(targetLayout, prop, getLayoutProperty(sourceLayout, prop).getValue());
		}
	}
	
	protected abstract void copy(DataPiece dataPiece);

	protected abstract DataPiece getNewInstance(IDataKind pkind);

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getId();
	}

}
