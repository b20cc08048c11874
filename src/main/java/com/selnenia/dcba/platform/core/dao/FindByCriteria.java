/*
 * Wraps Hibernate Criterion building in small objects that each hold a property name and a value.
 * Callers create them through static factories and combine them with and, or, conjoin, disjoin and
 * not. addTo is the entry point: it skips a criterion whose value is null unless the subclass
 * allows null values. Otherwise doAddTo decides whether to add getCriterion to a DetachedCriteria
 * and reports whether it did. Combinators build their criterion from the operands' getCriterion,
 * so an operand's own skip rules in doAddTo do not apply inside a combination.
 */
package com.selnenia.dcba.platform.core.dao;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.PropertyExpression;
import org.hibernate.criterion.SimpleExpression;
import org.springframework.util.Assert;

public class FindByCriteria<T> {
	
	/**
	 * The Junction is built once in the constructor, so the operands' criteria are fixed at that
	 * point. The null name and value pass addTo because this extends NullishValueAllowed.
	 */
	public static abstract class AbstractJunction extends NullishValueAllowed<Object> {
		
		private final Junction junction;

		public AbstractJunction(FindByCriteria<?> lhs, FindByCriteria<?> rhs) {
			super(null, null);
			this.junction = createJunction().add(lhs.getCriterion()).add(rhs.getCriterion());
		}

		protected abstract Junction createJunction();

		@Override
		protected Junction getCriterion() {
			return junction;
		}

	}
	

	/**
	 * Rebuilds Expression.and from both operands on every getCriterion call, unlike Conjunction,
	 * which builds its junction once.
	 */
	public static class And extends NullishValueAllowed<Object> {

		private final FindByCriteria<?> lhs;
		
		private final FindByCriteria<?> rhs;

		public And(FindByCriteria<?> lhs, FindByCriteria<?> rhs) {
			super(null, null);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		@Override
		protected LogicalExpression getCriterion() {
			return Expression.and(lhs.getCriterion(), rhs.getCriterion());
		}
	}
	
	/**
	 * These checks act on a collection property and carry no value, so they must allow a null
	 * value to get past addTo.
	 */
	public static abstract class CollectionBased extends NullishValueAllowed<Collection> {

		public CollectionBased(String name) {
			super(name, null);
		}
		
	}
	
	public static class Conjunction extends AbstractJunction {

		public Conjunction(FindByCriteria<?> lhs, FindByCriteria<?> rhs) {
			super(lhs, rhs);
		}

		@Override
		protected Junction createJunction() {
			return Expression.conjunction();
		}
	}

	public static class Disjunction extends AbstractJunction {

		public Disjunction(FindByCriteria<?> lhs, FindByCriteria<?> rhs) {
			super(lhs, rhs);
		}

		@Override
		protected Junction createJunction() {
			return Expression.disjunction();
		}
	}

	public static class Not extends NullishValueAllowed<Object> {

		private final FindByCriteria<?> operand;

		public Not(FindByCriteria<?> operand) {
			super(null, null);
			this.operand = operand;
		}

		@Override
		protected Criterion getCriterion() {
			return Expression.not(this.operand.getCriterion());
		}
	}
	
	public static class Or extends NullishValueAllowed<Object> {

		private final FindByCriteria<?> lhs;
		
		private final FindByCriteria<?> rhs;

		public Or(FindByCriteria<?> lhs, FindByCriteria<?> rhs) {
			super(null, null);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		@Override
		protected LogicalExpression getCriterion() {
			return Expression.or(lhs.getCriterion(), rhs.getCriterion());
		}
	}

	/**
	 * The allEqual factory has already rejected null or empty maps, so this class only decides
	 * whether the map holds anything usable.
	 */
	private static class AllEqual extends FindByCriteria<Map> {

		private static final Predicate NON_NULL_PREDICATE = new Predicate() {

			public boolean evaluate(Object arg) {
				return arg != null;
			}
		};

		public AllEqual(Map value) {
			super(null, value);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			// The criterion is added only if at least one map value is non-null. For example,
			// {a=null, b=1} adds allEq and returns true, while {a=null} adds nothing and returns
			// false.
			if (CollectionUtils.find(getValue().values(), NON_NULL_PREDICATE) != null) {
				dc.add(getCriterion());
				return true;
			}
			return false;
		}

		@Override
		protected Criterion getCriterion() {
			return Expression.allEq(getValue());
		}

	}

	/**
	 * Same empty-string rule as CaseSensitive, but builds ilike. It reads the strategy through
	 * strategy() because that field is private to the parent.
	 */
	private static class CaseInsensitive extends CaseSensitive {

		public CaseInsensitive(String name, String value) {
			super(name, value);
		}

		public CaseInsensitive(String name, String value, StringComparisonStrategy strategy) {
			super(name, value, strategy);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			// addTo has already skipped a null value before this runs. An empty string adds
			// nothing; under CONTAINS it would otherwise become the pattern "%%", which matches
			// every non-null value.
			if (getValue().isEmpty()) {
				return false;
			}
			dc.add(getCriterion());
			return true;
		}

		@Override
		protected Criterion getCriterion() {
			return Expression.ilike(getName(), strategy().transform(getValue()));
		}
	}

	private static class CaseSensitive extends FindByCriteria<String> {

		/**
		 * Defaults to CONTAINS when the two-argument constructor is used.
		 */
		private StringComparisonStrategy strategy;

		public CaseSensitive(String name, String value) {
			this(name, value, StringComparisonStrategy.CONTAINS);
		}

		public CaseSensitive(String name, String value, StringComparisonStrategy strategy) {
			super(name, value);
			this.strategy = strategy;
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			if (getValue().isEmpty()) {
				return false;
			}
			dc.add(getCriterion());
			return true;
		}

		@Override
		protected Criterion getCriterion() {
			// Example: value "ab" under CONTAINS gives like "%ab%". The value is not escaped, so %
			// or _ inside it keep their wildcard meaning.
			return Expression.like(getName(), strategy.transform(getValue()));
		}

		protected StringComparisonStrategy strategy() {
			return strategy;
		}

	}

	/**
	 * Matches on the entity identifier through idEq, so no property name is used. A null id is
	 * skipped by addTo before the assertion is reached.
	 */
	private final static class IdEquality extends FindByCriteria<Integer> {

		public IdEquality(Integer idValue) {
			super(null, idValue);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getValue(), "ID property cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return Expression.idEq(getValue());
		}
		

	}

	/**
	 * Needs a property name. A null collection is skipped by addTo, and otherwise the inherited
	 * doAddTo adds the in criterion.
	 */
	private final static class In<T extends Collection<?>> extends FindByCriteria<T> {

		public In(String property, T coll) {
			super(property, coll);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			return super.doAddTo(dc);
		}

		@Override
		protected Criterion getCriterion() {
			return Expression.in(getName(), getValue());
		}
	}

	/**
	 * Adds its check whenever the name is non-null; the null value is expected.
	 */
	private final static class IsEmpty extends CollectionBased {

		public IsEmpty(String property) {
			super(property);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return Expression.isEmpty(getName());
		}
		
	}

	private final static class IsNotEmpty extends CollectionBased {

		public IsNotEmpty(String property) {
			super(property);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return Expression.isNotEmpty(getName());
		}
		
	}

	/**
	 * Like IsNull, this must allow a null value, because the property name is its only input.
	 */
	private final static class IsNotNull extends NullishValueAllowed<Object> {

		public IsNotNull(String property) {
			super(property, null);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return Expression.isNotNull(getName());
		}
		
	}

	private final static class IsNull extends NullishValueAllowed<Object> {

		public IsNull(String property) {
			super(property, null);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return Expression.isNull(getName());
		}
	}

	/**
	 * Because this is not NullishValueAllowed, notEqual(name, null) adds nothing and addTo returns
	 * false instead of building ne with null.
	 */
	private static class NotEqual extends FindByCriteria<Object> {
		public NotEqual(String name, Object value) {
			super(name, value);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			dc.add(getCriterion());
			return true;
		}

		@Override
		protected SimpleExpression getCriterion() {
			return Expression.ne(getName(), getValue());
		}
	}
	
	/**
	 * The final override makes addTo call doAddTo even when the value is null. Subclasses that
	 * carry no value depend on this.
	 */
	private static abstract class NullishValueAllowed<T> extends FindByCriteria<T> {
		
		public NullishValueAllowed(String name, T value) {
			super(name, value);
		}
		
		@Override
		protected final boolean nullishValueAllowable() {
			return true;
		}
		
	}

	/**
	 * The value is an order direction and must be exactly "asc" or "desc", matched
	 * case-sensitively. Any other string adds no order, yet doAddTo still returns true.
	 */
	private final static class Ordering extends FindByCriteria<String> {

		public Ordering(String name, String value) {
			super(name, value);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			Assert.notNull(getValue(), "Order type cannot be null");
			if (getValue().equals("asc")){
				dc.addOrder(getAscOrder());
			}
			if (getValue().equals("desc")){
				dc.addOrder(getDescOrder());
			}
			return true;
		}
	}

	/**
	 * The value holds a second property name, so the two columns are compared with eqProperty, not
	 * against a literal.
	 */
	private final static class PropertyEquality extends FindByCriteria<String> {
		
		public PropertyEquality(String property1, String property2) {
			super(property1, property2);
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "first property cannot be null");
			Assert.notNull(getValue(), "second property cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected PropertyExpression getCriterion() {
			return Expression.eqProperty(getName(), getValue());
		}
		
	}

	private final static class PropertyInequality extends FindByCriteria<String> {
		
		public PropertyInequality(String property1, String property2) {
			super(property1, property2);
		}
		
		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "first property cannot be null");
			Assert.notNull(getValue(), "second property cannot be null");
			dc.add(getCriterion());
			return true;
		}
		
		@Override
		protected PropertyExpression getCriterion() {
			return Expression.neProperty(getName(), getValue());
		}
		
	}
	
	/**
	 * The size reaches only the strategy. The strategy builds and checks its Criterion when it is
	 * constructed, and this class just delegates to it.
	 */
	private final static class SizeComparison extends CollectionBased {
		
		public static final class EQ extends SizeComparisonStrategy {
			EQ(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeEq(name, size);
			}
		}
		
		public static final class GE extends SizeComparisonStrategy {
			GE(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeGe(name, size);
			}
		}
		
		public static final class GT extends SizeComparisonStrategy {
			GT(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeGt(name, size);
			}
		}
		
		public static final class LE extends SizeComparisonStrategy {
			LE(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeLe(name, size);
			}
		}
		
		public static final class LT extends SizeComparisonStrategy {
			LT(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeLt(name, size);
			}
		}
		
		public static final class NE extends SizeComparisonStrategy {
			NE(String name, Integer size) {
				super(name, size);
			}
			
			@Override
			Criterion createCriterion(String name, Integer size) {
				return Expression.sizeNe(name, size);
			}
		}
		
		/**
		 * The constructor calls the abstract createCriterion, so subclasses must not rely on their
		 * own fields there. The shown subclasses take everything from the arguments.
		 */
		private static abstract class SizeComparisonStrategy {
			
			private final Criterion criterion;
			
			SizeComparisonStrategy(String name, Integer size) {
				Assert.notNull(name, "property name cannot be null");
				Assert.notNull(size, "size comparison cannot be null");
				this.criterion = createCriterion(name, size);
			}
			
			void addTo(DetachedCriteria dc) {
				dc.add(criterion());
			}
			
			abstract Criterion createCriterion(String name, Integer size);
			
			Criterion criterion() {
				return criterion;
			}
		}

		private final SizeComparisonStrategy strategy;
		
		/**
		 * Defaults to an equality check on the collection size.
		 */
		public SizeComparison(String property, Integer size) {
			this(property, size, new EQ(property, size));
		}
		
		public SizeComparison(String property, Integer size, SizeComparisonStrategy strategy) {
			super(property);
			this.strategy = strategy;
		}

		@Override
		protected boolean doAddTo(DetachedCriteria dc) {
			Assert.notNull(getName(), "field name cannot be null");
			strategy.addTo(dc);
			return true;
		}
		
		@Override
		protected Criterion getCriterion() {
			return strategy.criterion();
		}
	}

	/**
	 * Wraps a LIKE value in wildcards. For "ab", CONTAINS gives "%ab%", STARTS_WITH gives "ab%"
	 * and ENDS_WITH gives "%ab".
	 */
	private enum StringComparisonStrategy {
		CONTAINS("%", "%"), STARTS_WITH("", "%"), ENDS_WITH("%", "");

		private final String after;
		private final String before;

		private StringComparisonStrategy(String before, String after) {
			this.before = before;
			this.after = after;
		}

		String transform(String value) {
			return before + value + after;
		}
	}

	/**
	 * Matches when every property in the specified Map equals its mapped value.
	 */
	public static FindByCriteria<Map> allEqual(Map value) {
		// Rejects a null or empty map here, so AllEqual only has to check for non-null values.
		Assert.notNull(value, "parameter-to-value map cannot be null");
		Assert.notEmpty(value, "parameter-to-value map cannot be empty");
		return new AllEqual(value);
	}

	public static FindByCriteria<String> caseInsensitive(String name, String value) {
		return new CaseInsensitive(name, value);
	}

	/**
	 * Find any property that ends with the value, ignoring case.
	 */
	public static FindByCriteria<?> caseInsensitiveEndsWith(String name, String value) {
		return new CaseInsensitive(name, value, StringComparisonStrategy.ENDS_WITH);
	}

	/**
	 * Find any property that starts with the value, ignoring case.
	 */
	public static FindByCriteria<?> caseInsensitiveStartsWith(String name, String value) {
		return new CaseInsensitive(name, value, StringComparisonStrategy.STARTS_WITH);
	}

	public static FindByCriteria<String> caseSensitive(String name, String value) {
		return new CaseSensitive(name, value);
	}

	/**
	 * Find any property that ends with the value.
	 */
	public static FindByCriteria<?> caseSensitiveEndsWith(String name, String value) {
		return new CaseSensitive(name, value, StringComparisonStrategy.ENDS_WITH);
	}

	/**
	 * Find any property that starts with the value.
	 */
	public static FindByCriteria<?> caseSensitiveStartsWith(String name, String value) {
		return new CaseSensitive(name, value, StringComparisonStrategy.STARTS_WITH);
	}


	/**
	 * Property equality (<code>field = value</code>).
	 */
	public static FindByCriteria<Object> equal(String name, Object value) {
		// The base class itself implements plain equality through the default getCriterion; a null
		// value is skipped by addTo.
		return new FindByCriteria<Object>(name, value);
	}

	public static FindByCriteria<Integer> idEquality(Integer idValue) {
		return new IdEquality(idValue);
	}

	public static <T extends Collection<?>> In<T> in(String name, T coll) {
		return new In<T>(name, coll);
	}
	
	public static CollectionBased isEmpty(String prop) {
		return new IsEmpty(prop);
	}
	
	public static CollectionBased isNotEmpty(String prop) {
		return new IsNotEmpty(prop);
	}

	public static FindByCriteria<Object> isNotNull(String prop) {
		return new IsNotNull(prop);
	}

	public static FindByCriteria<Object> isNull(String prop) {
		return new IsNull(prop);
	}
	
	public static FindByCriteria<Object> notEqual(String name, Object value) {
		return new NotEqual(name, value);
	}

	public static FindByCriteria<String> order(String prop, String value) {
		return new Ordering(prop, value);
	}
	
	public static FindByCriteria<String> propertyEquality(String prop1, String prop2) {
		return new PropertyEquality(prop1, prop2);
	}
	
	public static FindByCriteria<String> propertyInequality(String prop1, String prop2) {
		return new PropertyInequality(prop1, prop2);
	}
	
	public static CollectionBased sizeEquality(String prop, Integer size) {
		return new SizeComparison(prop, size);
	}
	
	public static CollectionBased sizeGreaterThan(String prop, Integer size) {
		return new SizeComparison(prop, size, new SizeComparison.GT(prop, size));
	}

	public static CollectionBased sizeGreaterThanOrEqual(String prop, Integer size) {
		return new SizeComparison(prop, size, new SizeComparison.GE(prop, size));
	}

	public static CollectionBased sizeInequality(String prop, Integer size) {
		return new SizeComparison(prop, size, new SizeComparison.NE(prop, size));
	}

	

	public static CollectionBased sizeLessThan(String prop, Integer size) {
		return new SizeComparison(prop, size, new SizeComparison.LT(prop, size));
	}

	public static CollectionBased sizeLessThanOrEqual(String prop, Integer size) {
		return new SizeComparison(prop, size, new SizeComparison.LE(prop, size));
	}

	private final T value;
	
	private final String name;

	/**
	 * The constructor is private, so only the nested classes and the factories here can create
	 * instances.
	 */
	private FindByCriteria(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public boolean addTo(DetachedCriteria dc) {
		// Example: equal("x", null).addTo(dc) adds nothing and returns false, while
		// isNull("x").addTo(dc) adds its check and returns true.
		if (nullishValueAllowable() || getValue() != null) {
			return doAddTo(dc);
		}
		return false;
	}
	
	/**
	 * and and or rebuild their expression on each getCriterion call, while conjoin and disjoin
	 * capture a junction once. Each pair yields the same logical test.
	 */
	public FindByCriteria<?> and(FindByCriteria<?> that) {
		return new And(this, that);
	}
	
	public FindByCriteria<?> conjoin(FindByCriteria<?> that) {
		return new Conjunction(this, that);
	}

	public FindByCriteria<?> disjoin(FindByCriteria<?> that) {
		return new Disjunction(this, that);
	}

	public FindByCriteria<?> not() {
		return new Not(this);
	}

	public FindByCriteria<?> or(FindByCriteria<?> that) {
		return new Or(this, that);
	}

	/**
	 * The default adds the criterion unconditionally; subclasses override this to add emptiness
	 * checks or assertions.
	 */
	protected boolean doAddTo(DetachedCriteria dc) {
		dc.add(getCriterion());
		return true;
	}

	/**
	 * Only Ordering uses the two order builders; they read the property name, not the value.
	 */
	protected Order getAscOrder() {
		return Order.asc(name);
	}

	protected Criterion getCriterion() {
		return Expression.eq(name, getValue());
	}

	protected Order getDescOrder() {
		return Order.desc(name);
	}

	protected String getName() {
		return name;
	}

	protected T getValue() {
		return value;
	}

	/**
	 * false means a null value makes addTo return false without calling doAddTo.
	 */
	protected boolean nullishValueAllowable() {
		return false;
	}
}
