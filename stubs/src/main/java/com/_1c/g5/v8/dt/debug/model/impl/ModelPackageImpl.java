// Stand-in for the IDE's debug protocol model: the shared builder of its EPackages (all built and registered under
// their namespaces on the first use of any of them) and their factory.
package com._1c.g5.v8.dt.debug.model.impl;

import com._1c.g5.v8.dt.debug.model.area.AreaPackage;
import com._1c.g5.v8.dt.debug.model.attach.AttachPackage;
import com._1c.g5.v8.dt.debug.model.base.data.DataPackage;
import com._1c.g5.v8.dt.debug.model.breakpoints.BreakpointsPackage;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.ExceptionsPackage;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationsPackage;
import com._1c.g5.v8.dt.debug.model.core.CorePackage;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.CommandsPackage;
import com._1c.g5.v8.dt.debug.model.measure.MeasurePackage;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.ResponsePackage;
import com._1c.g5.v8.dt.debug.model.rte.filter.FilterPackage;
import com._1c.g5.v8.dt.debug.model.rte.info.InfoPackage;
import com._1c.g5.v8.dt.debug.model.virtual.VirtualPackage;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

public abstract class ModelPackageImpl
    extends EPackageImpl
{
    protected static final EDataType STRING = EcorePackage.Literals.ESTRING;
    protected static final EDataType BOOLEAN = EcorePackage.Literals.EBOOLEAN;
    protected static final EDataType INT = EcorePackage.Literals.EINT;
    protected static final EDataType DECIMAL = EcorePackage.Literals.EBIG_DECIMAL;
    // byte[] holding UTF-8 texts, written as base64
    protected static final EDataType BYTES = XMLTypePackage.Literals.BASE64_BINARY;
    // read as EMF's XMLCalendar
    protected static final EDataType DATE_TIME = XMLTypePackage.Literals.DATE_TIME;

    // by Java class and by simple name
    private static final Map<Object, EClassifier> CLASSIFIERS = new HashMap<>();

    static
    {
        // a package refers only to the classifiers of the packages built before it; all are frozen (read-only caches)
        for (ModelPackageImpl modelPackage : new ModelPackageImpl[] {new CorePackage.Impl(), new VirtualPackage.Impl(),
            new ExceptionsPackage.Impl(), new DataPackage.Impl(), new AreaPackage.Impl(), new AttachPackage.Impl(),
            new BreakpointsPackage.Impl(), new FilterPackage.Impl(), new MeasurePackage.Impl(),
            new CalculationsPackage.Impl(), new InfoPackage.Impl(), new CommandsPackage.Impl(),
            new ResponsePackage.Impl()})
        {
            modelPackage.freeze();
        }
    }

    protected ModelPackageImpl(String nsURI)
    {
        String name = nsURI.substring(nsURI.lastIndexOf('/') + 1);
        setName(name);
        setNsPrefix(name);
        setNsURI(nsURI);
        setEFactoryInstance(new Factory());
        Registry.INSTANCE.put(nsURI, this);
    }

    @SuppressWarnings("unchecked")
    public static <T extends EPackage> T get(String nsURI)
    {
        return (T)Registry.INSTANCE.getEPackage(nsURI);
    }

    static EClass classOf(Class<?> javaClass)
    {
        return (EClass)CLASSIFIERS.get(javaClass);
    }

    /**
     * Adds the EClass of a model class (its Java superclass is its supertype) with its features, given as pairs of
     * name and type: a data type above, or the name of a model class (a containment) or enum built before; a name
     * starting with '*' is a list. Every feature is an XML element in the namespace of its package.
     */
    protected void cls(Class<?> javaClass, Object... features)
    {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setAbstract(Modifier.isAbstract(javaClass.getModifiers()));
        EClassifier superType = CLASSIFIERS.get(javaClass.getSuperclass());
        if (superType != null)
        {
            eClass.getESuperTypes().add((EClass)superType);
        }
        for (int i = 0; i < features.length; i += 2)
        {
            String name = (String)features[i];
            EClassifier type = features[i + 1] instanceof EClassifier ? (EClassifier)features[i + 1]
                : CLASSIFIERS.get(features[i + 1]);
            EStructuralFeature feature = type instanceof EClass ? EcoreFactory.eINSTANCE.createEReference()
                : EcoreFactory.eINSTANCE.createEAttribute();
            if (feature instanceof EReference)
            {
                ((EReference)feature).setContainment(true);
            }
            feature.setName(name.replace("*", ""));
            feature.setEType(type);
            feature.setUpperBound(name.startsWith("*") ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
            EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
            annotation.setSource(ExtendedMetaData.ANNOTATION_URI);
            annotation.getDetails().put("kind", "element");
            annotation.getDetails().put("namespace", "##targetNamespace");
            feature.getEAnnotations().add(annotation);
            eClass.getEStructuralFeatures().add(feature);
        }
        add(javaClass, eClass);
    }

    protected void enm(Class<? extends Enumerator> javaEnum)
    {
        EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
        for (Enumerator constant : javaEnum.getEnumConstants())
        {
            EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
            literal.setName(constant.getName());
            literal.setValue(constant.getValue());
            literal.setInstance(constant);
            eEnum.getELiterals().add(literal);
        }
        add(javaEnum, eEnum);
    }

    private void add(Class<?> javaClass, EClassifier classifier)
    {
        classifier.setName(javaClass.getSimpleName());
        classifier.setInstanceClass(javaClass);
        getEClassifiers().add(classifier);
        CLASSIFIERS.put(javaClass, classifier);
        CLASSIFIERS.put(javaClass.getSimpleName(), classifier);
    }

    private static final class Factory
        extends EFactoryImpl
    {
        @Override
        public EObject create(EClass eClass)
        {
            try
            {
                return (EObject)eClass.getInstanceClass().getConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Object createFromString(EDataType enumType, String literal)
        {
            // the packages' own data types are all enums
            return ((EEnum)enumType).getEEnumLiteral(literal).getInstance();
        }
    }
}
