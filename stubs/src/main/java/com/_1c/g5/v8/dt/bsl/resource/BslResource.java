// Stand-in for the IDE's BSL XtextResource: loads a .bsl file through a hand-written parser of a BSL subset.
package com._1c.g5.v8.dt.bsl.resource;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.resource.owner.BslOwnerComputerService;
import com._1c.g5.v8.dt.bsl.util.BslUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.XtextResource;

/**
 * The {@link Module} is {@code contents[0]} with fragment {@code /0}, its parse result holds the node model of the
 * text (UTF-8, without a byte order mark), and its type and owner are set as the IDE derives them.
 */
public class BslResource
    extends XtextResource
{
    private static final BslOwnerComputerService OWNERS = new BslOwnerComputerService();

    public BslResource(URI uri)
    {
        super(uri);
    }

    @Override
    protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException
    {
        String text = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        IParseResult result = new BslParser(text.startsWith("\uFEFF") ? text.substring(1) : text).parse();
        Module module = (Module)result.getRootASTElement();
        getContents().add(module);
        setParseResult(result);
        BslUtil.setModuleType(module, null);
        BslUtil.setModuleOwner(module, OWNERS);
    }

    @Override
    protected String getURIFragmentRootSegment(EObject eObject)
    {
        return "0";
    }
}
